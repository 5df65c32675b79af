package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MobilePushMessage;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 移动端推送消息特有部分的表
 */
@Entity
@Table(name = "fine_mobile_message")
@TableAssociation(associated = true)
public class MobileMessageEntity extends AbstractMessageEntity {
    private static final long serialVersionUID = -7315238620930716421L;

    @Column(name = "title", length = 65536)
    private String title;

    @Column(name = "groupId")
    private String groupId;

    @Column(name = "terminal")
    private int terminal;

    @Column(name = "msgType")
    private int msgType;

    @Column(name = "mediaId")
    private String mediaId;

    @Override
    public Message createMessage() {
        MobilePushMessage message = new MobilePushMessage();
        message.setId(getId());
        message.setTitle(title);
        message.setGroupId(groupId);
        message.setTerminal(terminal);
        message.setMsgType(msgType);
        message.setMediaId(mediaId);
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
