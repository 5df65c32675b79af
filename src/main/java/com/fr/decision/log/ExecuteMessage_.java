/*
 * JPA static metamodel for ExecuteMessage, with one volatile SingularAttribute per persistent
 * field for typed criteria queries. Each attribute uses the boxed field type, long to Long and int
 * to Integer. The persistence provider assigns these fields when it initializes, and they are null
 * before then. Attributes of the superclass come from AbstractMessage_.
 */
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ExecuteMessage.class)
public abstract class ExecuteMessage_ extends AbstractMessage_ {
	/**
	 * Attribute names follow ExecuteMessage's field names, not its column names: template here is
	 * the field stored in column tname.
	 */
	public static volatile SingularAttribute<ExecuteMessage, String> template;
	public static volatile SingularAttribute<ExecuteMessage, Long> sqlTime;
	public static volatile SingularAttribute<ExecuteMessage, Long> memory;
	public static volatile SingularAttribute<ExecuteMessage, String> reportId;
	public static volatile SingularAttribute<ExecuteMessage, String> displayName;
	public static volatile SingularAttribute<ExecuteMessage, String> ip;
	public static volatile SingularAttribute<ExecuteMessage, String> userrole;
	public static volatile SingularAttribute<ExecuteMessage, Long> consume;
	public static volatile SingularAttribute<ExecuteMessage, String> source;
	public static volatile SingularAttribute<ExecuteMessage, String> sessionID;
	public static volatile SingularAttribute<ExecuteMessage, Integer> type;
	public static volatile SingularAttribute<ExecuteMessage, String> userId;
	public static volatile SingularAttribute<ExecuteMessage, String> sql;
	public static volatile SingularAttribute<ExecuteMessage, String> browser;
	public static volatile SingularAttribute<ExecuteMessage, String> id;
	public static volatile SingularAttribute<ExecuteMessage, Integer> complete;
	public static volatile SingularAttribute<ExecuteMessage, String> parameters;	
	public static volatile SingularAttribute<ExecuteMessage, String> username;
}
