// Stand-in for the product's core class com.fr.web.session.TimeoutSessionRecorder: remembers why sessions were closed.
package com.fr.web.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Remembers the sessions released to free memory, so that a later request for one can be told so. The daily
 * job forgets records older than a day. Sessions closed by an administrator are not remembered: nothing here
 * asks about them.
 */
public class TimeoutSessionRecorder {

    private static final long KEEP = TimeUnit.DAYS.toMillis(1);

    /** released session id -> time of the release */
    private static final Map<String, Long> RELEASED = new ConcurrentHashMap<String, Long>();

    private TimeoutSessionRecorder() {
    }

    public static void addAdminDeleteSession(String sessionID) {
        // nothing here asks whether an administrator closed a session
    }

    public static void addIntelliReleaseSession(String sessionID) {
        if (sessionID != null) {
            RELEASED.put(sessionID, System.currentTimeMillis());
        }
    }

    /**
     * @return whether the session was released to free memory
     */
    public static boolean isReleased(String sessionID) {
        return sessionID != null && RELEASED.containsKey(sessionID);
    }

    /**
     * Forgets the records older than a day.
     */
    public static void removeTimeoutSessionOnTime() {
        long limit = System.currentTimeMillis() - KEEP;
        RELEASED.values().removeIf(time -> time < limit);
    }
}
