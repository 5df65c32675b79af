// Stand-in for the product's core class com.fr.web.utils.ThreadLocalUtils: values kept for the thread handling a request.
package com.fr.web.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread (e.g. the session it works for) until {@link #clear()} at the end of the
 * request.
 */
public class ThreadLocalUtils {

    private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    private ThreadLocalUtils() {
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    /**
     * Forgets every value of the current thread.
     */
    public static void clear() {
        VALUES.remove();
    }
}
