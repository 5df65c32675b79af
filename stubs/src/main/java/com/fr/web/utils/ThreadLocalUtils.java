// Stand-in for the product's core class com.fr.web.utils.ThreadLocalUtils: values kept for the thread handling a request.
package com.fr.web.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread until {@link #clear()} at the end of the request; the platform's own code
 * only clears them.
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

    /**
     * Forgets every value of the current thread.
     */
    public static void clear() {
        VALUES.remove();
    }
}
