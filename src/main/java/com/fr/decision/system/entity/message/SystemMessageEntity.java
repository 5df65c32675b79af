/*
 * Persists a system message's title and terminal in fine_system_message. createMessage rebuilds a
 * SystemMessage from a row, carrying over the inherited id together with those two fields.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_system_message")
@TableAssociation(associated = true)
public class SystemMessageEntity extends AbstractMessageEntity {
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TERMINAL = "terminal";

    /**
     * The title column is declared with a length of 65536 characters.
     */
    @Column(name = COLUMN_TITLE, length = 65536)
    private String title;

    @Column(name = COLUMN_TERMINAL)
    private long terminal;

    @Override
    public Message createMessage() {
        SystemMessage message = new SystemMessage();
        message.setId(getId());
        message.setTerminal(terminal);
        message.setTitle(title);
        return message;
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
