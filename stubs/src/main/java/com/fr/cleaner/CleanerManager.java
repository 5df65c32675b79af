// Stand-in for the product's core class com.fr.cleaner.CleanerManager: flushes the platform's disposable in-memory caches.
package com.fr.cleaner;

import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flushes the platform's disposable in-memory caches, by key or all of them. The caches this
 * library keeps: "image" (images read from resources). cleanDirt() flushes the caches whose
 * entries can be read again at any time (all of the above).
 */
public class CleanerManager {

    private static final CleanerManager INSTANCE = new CleanerManager();

    private final Map<String, Runnable> cleaners = new LinkedHashMap<String, Runnable>();

    private CleanerManager() {
        cleaners.put("image", new Runnable() {
            @Override
            public void run() {
                int count = CommonIOUtils.removeAllImageCache();
                FineLoggerFactory.getLogger().info("Flushed {} cached images", count);
            }
        });
    }

    public static CleanerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void cleanAll() {
        for (Runnable cleaner : cleaners.values()) {
            cleaner.run();
        }
    }

    /**
     * Flushes the cache under the key; an unknown key is logged and changes nothing.
     */
    public synchronized void clean(String key) {
        Runnable cleaner = key == null ? null : cleaners.get(key);
        if (cleaner == null) {
            FineLoggerFactory.getLogger().warn("No cache to flush under key {}", key);
            return;
        }
        cleaner.run();
    }

    public synchronized void cleanDirt() {
        cleanAll();
    }
}
