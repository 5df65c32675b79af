// Stand-in for the product's core class com.fr.intelli.record.RecorderFactory: the recorders by message type.
package com.fr.intelli.record;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The recorders, by the type (class name) of the messages they write.
 */
public final class RecorderFactory {

    private static final Map<String, Recorder> RECORDERS = new ConcurrentHashMap<String, Recorder>();

    private RecorderFactory() {
    }

    public static void register(String type, Recorder recorder) {
        if (type != null && recorder != null) {
            RECORDERS.put(type, recorder);
        }
    }

    public static void unregister(String type) {
        if (type != null) {
            RECORDERS.remove(type);
        }
    }

    /**
     * @return the recorder of the type, or null
     */
    public static Recorder getByType(String type) {
        return type == null ? null : RECORDERS.get(type);
    }
}
