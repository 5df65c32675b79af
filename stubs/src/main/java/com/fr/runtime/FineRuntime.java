// Stand-in for the product's core class com.fr.runtime.FineRuntime: when the application started and how long it took.
package com.fr.runtime;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;

import java.lang.management.ManagementFactory;

/**
 * When the application started and how long it took. The start-up code calls appStarting()
 * when it begins and appStarted() when the application is available; appStarted() fires
 * ApplicationEvent.AFTER_START with the time the start took (ms).
 */
public class FineRuntime {

    /** lifecycle events of the application */
    public enum ApplicationEvent implements Event<Long> {
        /** the application is available; the value is how long its start took, in ms */
        AFTER_START
    }

    private static volatile long appStartTime = -1L;

    private static volatile long appStartingTime = -1L;

    private FineRuntime() {
    }

    /**
     * Marks the beginning of the application's start.
     */
    public static void appStarting() {
        appStartTime = System.currentTimeMillis();
        appStartingTime = -1L;
    }

    /**
     * Marks the application as available and fires AFTER_START.
     */
    public static void appStarted() {
        if (appStartTime < 0) {
            appStartTime = jvmStartTime();
        }
        appStartingTime = System.currentTimeMillis() - appStartTime;
        EventDispatcher.fire(ApplicationEvent.AFTER_START, appStartingTime);
    }

    /**
     * When the application began to start (ms since the epoch); the JVM's start before that is
     * marked.
     */
    public static long getAppStartTime() {
        return appStartTime < 0 ? jvmStartTime() : appStartTime;
    }

    /**
     * How long the application took to start (ms); until it is available, the time so far.
     */
    public static long getAppStartingTime() {
        return appStartingTime < 0 ? System.currentTimeMillis() - getAppStartTime() : appStartingTime;
    }

    /**
     * How long it took from the JVM's start until the application was available (ms).
     */
    public static long getStartingTime() {
        return getAppStartTime() + getAppStartingTime() - jvmStartTime();
    }

    private static long jvmStartTime() {
        return ManagementFactory.getRuntimeMXBean().getStartTime();
    }
}
