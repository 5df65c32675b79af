// Stand-in for the product's core class com.fr.io.cache.config.ResourceCacheConfig: the cache mode of resource files.
package com.fr.io.cache.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ResourceCacheConfig extends DefaultConfiguration {

    private static volatile ResourceCacheConfig instance;

    private Conf<String> mode = Holders.simple(CacheMode.NONE.name());

    public static ResourceCacheConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceCacheConfig.class);
        }
        return instance;
    }

    public CacheMode getMode() {
        try {
            return CacheMode.valueOf(mode.get());
        } catch (RuntimeException e) {
            return CacheMode.NONE;
        }
    }

    public void setMode(CacheMode mode) {
        this.mode.set(mode.name());
    }
}
