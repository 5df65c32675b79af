package com.fr.decision.system.bean.message;

import com.fr.decision.system.entity.message.MobileMessageEntity;

import java.util.Date;

/**
 * 推送到移动端的消息: 标题, 分组, 终端, 移动端消息类型及媒体ID
 */
public class MobilePushMessage extends Message {
    private static final long serialVersionUID = 5508214950335911024L;

    private String title;

    private String groupId;

    private int terminal;

    private int msgType;

    private String mediaId;

    public MobilePushMessage() {
    }

    @Override
    public MobileMessageEntity createEntity() {
        MobileMessageEntity entity = new MobileMessageEntity();
        entity.setId(getId());
        entity.setTitle(title);
        entity.setGroupId(groupId);
        entity.setTerminal(terminal);
        entity.setMsgType(msgType);
        entity.setMediaId(mediaId);
        return entity;
    }

    /**
     * 推送的时间, 即消息的创建时间
     */
    public Date getDatetime() {
        return getCreateTime();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
