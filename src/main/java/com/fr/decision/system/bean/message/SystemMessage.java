/*
 * Represents a system message that adds a title and a terminal value to the common Message fields,
 * and maps itself to a SystemMessageEntity.
 */
package com.fr.decision.system.bean.message;

import com.fr.decision.system.entity.message.SystemMessageEntity;
import com.fr.decision.system.message.type.SystemMsgType;

/**
 * 系统消息实体
 */
public class SystemMessage extends Message {
    private static final long serialVersionUID = 3229190402114957568L;

    public static final long PC_TYPE = 1L;

    private String title;

    private long terminal;

    public SystemMessage() {

    }

    public SystemMessage(String userId, String username, String message, String url, String title, long terminal, int urlType) {
        // The message type is always SystemMsgType.KEY as an integer, whatever the caller passes.
        super(userId, username, message, url, SystemMsgType.KEY.toInteger(), urlType);
        this.title = title;
        this.terminal = terminal;
    }

    @Override
    public SystemMessageEntity createEntity() {
        SystemMessageEntity entity = new SystemMessageEntity();
        entity.setId(getId());
        entity.setTerminal(terminal);
        entity.setTitle(title);
        return entity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTerminal() {
        return terminal;
    }

    public void setTerminal(long terminal) {
        this.terminal = terminal;
    }
}
