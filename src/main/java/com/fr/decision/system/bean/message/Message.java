package com.fr.decision.system.bean.message;

import com.fr.decision.system.entity.message.AbstractMessageEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息的公共部分: 接收用户, 内容, 跳转地址, 消息类型, 地址类型, 创建时间, 已读及已弹窗标记;
 * 公共部分存在 MessageEntity 中, 各类消息特有的部分由子类存入自己的实体
 */
public abstract class Message extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = -2384409187093127460L;

    private String userId;

    private String username;

    private String message;

    private String url;

    private int type;

    private int urlType;

    private Date createTime = new Date();

    private boolean readed = false;

    private boolean toasted = false;

    public Message() {
    }

    public Message(String userId, String username, String message, String url, int type, int urlType) {
        this.userId = userId;
        this.username = username;
        this.message = message;
        this.url = url;
        this.type = type;
        this.urlType = urlType;
    }

    /**
     * 各类消息特有部分的实体, ID与消息ID相同
     */
    public abstract AbstractMessageEntity createEntity();

    /**
     * 消息公共部分的实体
     */
    public MessageEntity setSelf2Entity() {
        MessageEntity entity = new MessageEntity();
        entity.setId(getId());
        entity.setUserId(userId);
        entity.setUsername(username);
        entity.setMessage(message);
        entity.setUrl(url);
        entity.setType(type);
        entity.setUrlType(urlType);
        entity.setCreateTime(createTime);
        entity.setReaded(readed);
        entity.setToasted(toasted);
        return entity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isToasted() {
        return toasted;
    }

    public void setToasted(boolean toasted) {
        this.toasted = toasted;
    }
}
