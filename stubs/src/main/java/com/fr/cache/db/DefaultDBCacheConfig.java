// Stand-in for the product's core class com.fr.cache.db.DefaultDBCacheConfig: whether the platform database uses a second-level cache.
package com.fr.cache.db;

import com.fr.finedb.FineDBProperties;
import com.fr.stable.db.option.DBOption;

/**
 * Whether the platform database (FineDB) uses Hibernate's second-level cache. It is on only when
 * its option (db.properties) sets hibernate.cache.use_second_level_cache to true and names the
 * cache provider in hibernate.cache.region.factory_class (no provider comes with this build);
 * otherwise it is off.
 */
public class DefaultDBCacheConfig {

    private static final String USE_CACHE = "hibernate.cache.use_second_level_cache";
    private static final String REGION_FACTORY = "hibernate.cache.region.factory_class";
    private static final DefaultDBCacheConfig INSTANCE = new DefaultDBCacheConfig();

    private DefaultDBCacheConfig() {
    }

    public static DefaultDBCacheConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDisableCache() {
        DBOption option = FineDBProperties.getInstance().get();
        Object use = option.getRawProperty(USE_CACHE);
        Object factory = option.getRawProperty(REGION_FACTORY);
        boolean enabled = use != null && Boolean.parseBoolean(String.valueOf(use).trim())
                && factory != null && !String.valueOf(factory).trim().isEmpty();
        return !enabled;
    }
}
