// Stand-in for the product's core class com.fr.health.assist.MessageCallLimiterUtils: lets a message through at most once per interval.
package com.fr.health.assist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Remembers, per name space, when a message last went out.
 */
public class MessageCallLimiterUtils {

    private static final Map<String, Long> LAST_CALL = new ConcurrentHashMap<String, Long>();

    private MessageCallLimiterUtils() {
    }

    /**
     * @return true (and the call is counted) when no call of the name space went out in the last interval
     */
    public static boolean callFreqCheck(String nameSpace, TimeUnit unit, long interval) {
        long now = System.currentTimeMillis();
        long span = unit.toMillis(interval);
        boolean[] allowed = new boolean[1];
        LAST_CALL.compute(nameSpace, (key, last) -> {
            if (last == null || now - last >= span) {
                allowed[0] = true;
                return now;
            }
            return last;
        });
        return allowed[0];
    }

    /**
     * Forgets the last call of the name space, so the next one goes out at once.
     */
    public static void resetFreqCheck(String nameSpace, TimeUnit unit, long interval) {
        LAST_CALL.remove(nameSpace);
    }
}
