package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 消息公共部分的表, 各类消息特有的部分存在以同一ID关联的表中
 */
@Entity
@Table(name = "fine_message", indexes = {@Index(columnList = "userId")})
public class MessageEntity extends BaseEntity {
    private static final long serialVersionUID = 3972214553871592310L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "username")
    private String username;

    @Column(name = "message", length = 65536)
    private String message;

    @Column(name = "url", length = 65536)
    private String url;

    @Column(name = "type")
    private int type;

    @Column(name = "urlType")
    private int urlType;

    @Column(name = "createTime")
    private Date createTime;

    @Column(name = "readed")
    private boolean readed;

    @Column(name = "toasted")
    private boolean toasted;

    /**
     * 将公共部分填入由特有部分创建的消息
     *
     * @param message 特有部分创建的消息
     * @return 填好的消息
     */
    public Message setSelf2Bean(Message message) {
        message.setId(getId());
        message.setUserId(userId);
        message.setUsername(username);
        message.setMessage(this.message);
        message.setUrl(url);
        message.setType(type);
        message.setUrlType(urlType);
        message.setCreateTime(createTime);
        message.setReaded(readed);
        message.setToasted(toasted);
        return message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public void setToasted(boolean toasted) {
        this.toasted = toasted;
    }
}
