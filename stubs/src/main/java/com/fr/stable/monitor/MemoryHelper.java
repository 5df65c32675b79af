// Stand-in for the product's core class com.fr.stable.monitor.MemoryHelper: the memory alarm processor in use.
package com.fr.stable.monitor;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.MemoryAlarmProcessor;

/**
 * Keeps the memory alarm processor in use: the one registered with
 * {@code StableFactory.registerMarkedObject("MemoryAlarmProcessor", ...)} when last refreshed, or
 * {@link MemoryAlarmProcessor#EMPTY}.
 */
public final class MemoryHelper {

    private static final String MARK = "MemoryAlarmProcessor";

    private static volatile MemoryAlarmProcessor processor;

    private MemoryHelper() {
    }

    /**
     * Takes the processor registered now.
     */
    public static void refresh() {
        MemoryAlarmProcessor registered = StableFactory.getMarkedObject(MARK, MemoryAlarmProcessor.class);
        processor = registered == null ? MemoryAlarmProcessor.EMPTY : registered;
    }

    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        if (processor == null) {
            refresh();
        }
        return processor;
    }
}
