// Stand-in for the product's core class com.fr.web.utils.ThreadLocalUtils: values kept for the thread handling a request.
package com.fr.web.utils;

/**
 * Values kept for the thread handling a request until {@link #clear()} at its end. Nothing in this project
 * keeps such values (the platform's own code only clears them), so there is nothing to clear.
 */
public class ThreadLocalUtils {

    private ThreadLocalUtils() {
    }

    /**
     * Forgets every value of the current thread.
     */
    public static void clear() {
        // no value is ever kept
    }
}
