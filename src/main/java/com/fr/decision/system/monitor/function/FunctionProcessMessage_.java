/*
 * Static persistence metamodel for FunctionProcessMessage, exposing its function column as a typed
 * attribute for criteria queries; the persistence provider fills the field.
 */
package com.fr.decision.system.monitor.function;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FunctionProcessMessage.class)
public abstract class FunctionProcessMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<FunctionProcessMessage, String> function;
}
