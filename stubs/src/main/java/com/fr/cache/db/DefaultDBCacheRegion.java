// Stand-in for the product's core class com.fr.cache.db.DefaultDBCacheRegion: the second-level cache region of a database.
package com.fr.cache.db;

import java.util.Properties;

/**
 * Names the Hibernate second-level cache regions of one database, so that two databases in one
 * process keep their cached entries apart. Whether the cache is used at all is a Hibernate
 * property of the database option (see {@link DefaultDBCacheConfig}).
 */
public class DefaultDBCacheRegion {

    private static final String REGION_PREFIX = "hibernate.cache.region_prefix";

    private final String name;

    private DefaultDBCacheRegion(String name) {
        this.name = name;
    }

    public static DefaultDBCacheRegion create(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("cache region name should not be empty");
        }
        return new DefaultDBCacheRegion(name);
    }

    /**
     * Puts the region prefix into the Hibernate properties of a session factory.
     */
    public void apply(Properties properties) {
        properties.setProperty(REGION_PREFIX, name);
    }
}
