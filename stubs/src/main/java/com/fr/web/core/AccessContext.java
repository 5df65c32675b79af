// Stand-in for the product's core class com.fr.web.core.AccessContext: counts the requests being handled.
package com.fr.web.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counters of the requests in progress: all of them, and those working for a session.
 */
public class AccessContext {

    private static final Counter REQUEST = new Counter();

    private static final Counter SESSION_REQUEST = new Counter();

    private AccessContext() {
    }

    public static Counter getRequest() {
        return REQUEST;
    }

    public static Counter getSessionRequest() {
        return SESSION_REQUEST;
    }

    /**
     * A count of things in progress.
     */
    public static final class Counter {

        private final AtomicInteger count = new AtomicInteger();

        public int inc() {
            return count.incrementAndGet();
        }

        public int dec() {
            return count.decrementAndGet();
        }
    }
}
