// Stand-in for the product's core class com.fr.stable.bridge.StableFactory: registry of objects marked by a name.
package com.fr.stable.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of objects marked by a name, through which one part hands an implementation to
 * another (a later registration under the same mark replaces the earlier one).
 */
public class StableFactory {

    private static final Map<String, Object> MARKED = new ConcurrentHashMap<String, Object>();

    private StableFactory() {
    }

    public static void registerMarkedObject(String mark, Object object) {
        if (mark == null) {
            return;
        }
        if (object == null) {
            MARKED.remove(mark);
        } else {
            MARKED.put(mark, object);
        }
    }

    /**
     * The object registered under the mark, or null when there is none or it is of another type.
     */
    public static <T> T getMarkedObject(String mark, Class<T> type) {
        Object object = mark == null ? null : MARKED.get(mark);
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
