/*
 * Static persistence metamodel for LogoutMessage; the provider fills the ip, userrole and username
 * attributes for type-safe criteria queries, and each name must match an entity field.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LogoutMessage.class)
public abstract class LogoutMessage_ extends AbstractMessage_ {

	public static volatile SingularAttribute<LogoutMessage, String> ip;
	public static volatile SingularAttribute<LogoutMessage, String> userrole;
	public static volatile SingularAttribute<LogoutMessage, String> username;

}
