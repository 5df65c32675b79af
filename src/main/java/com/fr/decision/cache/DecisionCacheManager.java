/*
 * Keeps a registry of loading caches keyed by each cache's getKey value and refreshes them either
 * one at a time or all together, logging each refresh. The registry map is static, so every
 * instance, including the lazily created singleton, shares the same caches. The LinkedHashMap
 * keeps registration order, and that order is the order refreshAll follows.
 */
package com.fr.decision.cache;

import com.fr.log.FineLoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class DecisionCacheManager implements DecisionCacheManagerProvider {

    private static volatile DecisionCacheManager manager = null;

    /**
     * Uses double-checked locking on a volatile field, so concurrent first calls create a single
     * instance.
     */
    public static DecisionCacheManager getInstance() {
        if (manager == null) {
            synchronized (DecisionCacheManager.class) {
                if (manager == null) {
                    manager = new DecisionCacheManager();
                }
            }
        }
        return manager;
    }

    private static Map<String, DecisionLoadingCache> cacheMap = new LinkedHashMap<String, DecisionLoadingCache>();

    @Override
    public void refreshAll() {

        for (Map.Entry<String, DecisionLoadingCache> entry : cacheMap.entrySet()) {
            entry.getValue().refresh();
            FineLoggerFactory.getLogger().info("refresh cache: " + entry.getKey());
        }
    }

    @Override
    public void refresh(String key) {

        DecisionLoadingCache cache = cacheMap.get(key);

        if (cache != null) {

            cache.refresh();
            FineLoggerFactory.getLogger().info("refresh cache: " + cache.getKey());
        }
    }

    @Override
    public DecisionLoadingCache getCache(String key) throws IllegalArgumentException {

        if (cacheMap.containsKey(key)) {

            return cacheMap.get(key);
        } else {

            throw new IllegalArgumentException("no such cache with key name: " + key);
        }
    }

    @Override
    public void registerCache(DecisionLoadingCache cache) {

        // Registering a second cache under an existing key replaces the first one but keeps its
        // original position in the iteration order.
        cacheMap.put(cache.getKey(), cache);
        FineLoggerFactory.getLogger().info("register cache: " + cache.getKey());
    }
}
