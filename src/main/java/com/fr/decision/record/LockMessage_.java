/*
 * Static persistence metamodel for LockMessage; the provider fills these attributes so criteria
 * queries can name the three lock columns type-safely, and each name must match a LockMessage
 * field.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LockMessage.class)
public abstract class LockMessage_ extends AbstractMessage_ {
	public static volatile SingularAttribute<LockMessage, String> lockTime;
	public static volatile SingularAttribute<LockMessage, String> lockItem;
	public static volatile SingularAttribute<LockMessage, String> autoUnlockTime;
}
