/*
 * Static JPA metamodel for ShutdownRecordMessage: the persistence provider fills each volatile
 * attribute at startup, so criteria queries can refer to node, upTime, signalName, pid and
 * startTime with type checks, on top of the attributes inherited from AbstractMessage_.
 */
package com.fr.decision.system.monitor.shutdown;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ShutdownRecordMessage.class)
public abstract class ShutdownRecordMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<ShutdownRecordMessage, String> node;
    public static volatile SingularAttribute<ShutdownRecordMessage, Long> upTime;
    public static volatile SingularAttribute<ShutdownRecordMessage, String> signalName;
    public static volatile SingularAttribute<ShutdownRecordMessage, String> pid;
    public static volatile SingularAttribute<ShutdownRecordMessage, Long> startTime;
}
