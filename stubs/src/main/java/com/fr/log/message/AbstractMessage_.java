// Stand-in for the product's core class com.fr.log.message.AbstractMessage_: JPA static metamodel of AbstractMessage.
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel of {@link AbstractMessage}; Hibernate fills the attributes when the session
 * factory is built.
 */
@StaticMetamodel(AbstractMessage.class)
public abstract class AbstractMessage_ {
    public static volatile SingularAttribute<AbstractMessage, String> uuid;
    public static volatile SingularAttribute<AbstractMessage, Long> time;
}
