/*
 * A JPA static metamodel for PluginUsageMessage, adding plugin, enable, api, version, operation
 * and register to the attributes inherited from AbstractMessage_. The persistence provider fills
 * these static handles so criteria queries can name the columns in a type-safe way.
 */
package com.fr.decision.system.monitor.plugin;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PluginUsageMessage.class)
public abstract class PluginUsageMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<PluginUsageMessage, String> plugin;
    public static volatile SingularAttribute<PluginUsageMessage, Boolean> enable;
    public static volatile SingularAttribute<PluginUsageMessage, String> api;
    public static volatile SingularAttribute<PluginUsageMessage, String> version;
    public static volatile SingularAttribute<PluginUsageMessage, String> operation;
    public static volatile SingularAttribute<PluginUsageMessage, String> register;
}
