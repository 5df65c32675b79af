// Stand-in for the product's core class com.fr.store.impl.redis.RedisConfig: the settings of a Redis state server.
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The name space (key prefix) under which the platform's state is kept on a Redis state server.
 */
public class RedisConfig extends DefaultConfiguration {

    private static volatile RedisConfig instance;

    private Conf<String> tableNamePrefix = Holders.simple("");

    public static RedisConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(RedisConfig.class);
        }
        return instance;
    }

    public String getTableNamePrefix() {
        return tableNamePrefix.get();
    }

    public void setTableNamePrefix(String prefix) {
        tableNamePrefix.set(prefix == null ? "" : prefix);
    }
}
