/*
 * Static registry that maps each timeout session type to the exception describing it. register
 * replaces any earlier entry for a type, lookups of unregistered types return null, and reset
 * empties the map. ConcurrentHashMap rejects null keys and values, so null arguments throw
 * NullPointerException.
 */
package com.fr.decision.system.session;

import com.fr.web.session.TimeoutSessionException;
import com.fr.web.session.TimeoutSessionType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeoutSessionTipsProvider {

    private static Map<TimeoutSessionType, TimeoutSessionException> map = new ConcurrentHashMap();

    public static void register(TimeoutSessionType type, TimeoutSessionException tips) {
       map.put(type, tips);
    }

    public static TimeoutSessionException getErrorTips(TimeoutSessionType type) {
        return map.get(type);
    }

    public static void reset() {
        map.clear();
    }
}
