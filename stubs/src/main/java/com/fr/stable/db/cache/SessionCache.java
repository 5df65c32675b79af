// Stand-in for the product's core class com.fr.stable.db.cache.SessionCache: the cache shared by the sessions on one database.
package com.fr.stable.db.cache;

import com.fr.stable.db.DBProvider;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A cache shared by every controller session that works on the same database: one instance per
 * database, kept while the database object lives.
 */
public class SessionCache {

    private static final Map<DBProvider, SessionCache> SHARED = new WeakHashMap<DBProvider, SessionCache>();

    private SessionCache() {
    }

    public static SessionCache getSharedCache(DBProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("DBProvider should not be null");
        }
        synchronized (SHARED) {
            SessionCache cache = SHARED.get(provider);
            if (cache == null) {
                cache = new SessionCache();
                SHARED.put(provider, cache);
            }
            return cache;
        }
    }
}
