/*
 * Base for persisted message entities, where each subclass turns its row into a Message.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.entity.BaseEntity;

public abstract class AbstractMessageEntity extends BaseEntity {

    public abstract Message createMessage();
}
