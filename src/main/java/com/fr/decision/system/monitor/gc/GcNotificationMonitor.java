/*
 * Subscribes to garbage-collection notifications from each garbage collector bean of the running
 * JVM and forwards each collection, as a GcEventInfo, to the GC type handlers that accept it.
 * start creates a single instance through double-checked locking on the volatile field, and
 * construction registers one listener and one filter per collector bean. The notification info
 * class is reached by reflection by name, both to decode each payload and to read the notification
 * type the filter compares against.
 */
package com.fr.decision.system.monitor.gc;

import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.decision.system.monitor.gc.log.GcLogger;
import com.fr.decision.system.monitor.gc.type.BaseGcType;
import com.fr.decision.system.monitor.gc.type.GcTypeFactory;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.log4j.Logger;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

public class GcNotificationMonitor {

    /**
     * Read once at class load and passed with every event next to GcInfo, whose start and end
     * times the platform reports relative to JVM start.
     */
    private static final long JVM_START_TIME = ManagementFactory.getRuntimeMXBean().getStartTime();
    private static final String GARBAGE_COLLECTION_NOTIFICATION_INFO = "com.sun.management.GarbageCollectionNotificationInfo";
    private static final String NOTIFICATION_EVENT = "GARBAGE_COLLECTION_NOTIFICATION";
    private static final String GET_GC_INFO = "getGcInfo";
    private static final String GET_GC_ACTION = "getGcAction";
    private static final String GET_GC_CAUSE = "getGcCause";


    private static volatile GcNotificationMonitor instance = null;

    /**
     * Only the first call that completes construction builds the monitor and registers listeners;
     * later calls return at once. If construction throws, instance stays null and a later call
     * tries again.
     */
    public static void start() throws RuntimeException {
        if (instance == null) {
            synchronized (GcNotificationMonitor.class) {
                if (instance == null) {
                    instance = new GcNotificationMonitor();
                }
            }
        }
    }

    private GcNotificationMonitor() {
        init();
    }


    private void init() {
        final Logger logger = GcLogger.getInstance();
        List<GarbageCollectorMXBean> gcbeans = ManagementFactory.getGarbageCollectorMXBeans();
        for (final GarbageCollectorMXBean gcbean : gcbeans) {
            FineLoggerFactory.getLogger().info( "GarbageCollection monitor: Register {} for {}.", gcbean.getName(), gcbean.getMemoryPoolNames());
            // The registration is also written to the dedicated GC logger, at fatal level.
            logger.fatal("GarbageCollection monitor: Register " + gcbean.getName() + " for "
                    + Arrays.toString(gcbean.getMemoryPoolNames()));
            final NotificationEmitter emitter = (NotificationEmitter) gcbean;
            NotificationListener listener = new NotificationListener() {
                @Override
                public void handleNotification(Notification notification, Object handback) {

                    CompositeData cd = (CompositeData) notification.getUserData();
                    // Turns the notification payload into the notification info object through its
                    // static from method, then reads the GcInfo, action and cause through its
                    // getters.
                    Reflect info = Reflect.on(GARBAGE_COLLECTION_NOTIFICATION_INFO).call("from", cd);

                    GcInfo gci = (GcInfo) info.call(GET_GC_INFO).get();
                    String gcType = info.call(GET_GC_ACTION).get();
                    String gcCause = info.call(GET_GC_CAUSE).get();
                    // Drops the first seven characters of the action, e.g. "end of minor GC"
                    // becomes "minor GC"; an action of seven characters or fewer is kept whole.
                    if (gcType.length() > 7) {
                        gcType = gcType.substring(7);
                    }
                    GcEventInfo eventInfo = new GcEventInfo(gci, JVM_START_TIME, gcType, gcCause);

                    // Every GC type whose accept matches receives the event, so more than one
                    // handler may run for one collection.
                    for (BaseGcType type : GcTypeFactory.getGcTypes()) {
                        if (type.accept(gcType)) {
                            type.dispatcher(eventInfo);
                        }
                    }

                }
            };


            emitter.addNotificationListener(listener, new NotificationFilter() {
                private static final long serialVersionUID = 3763793138186359389L;

                @Override
                public boolean isNotificationEnabled(Notification notification) {
                    // Reads the notification-type constant by reflection on every call and passes
                    // only notifications whose type equals it exactly.
                    return Reflect.on(GARBAGE_COLLECTION_NOTIFICATION_INFO).get(NOTIFICATION_EVENT).toString().equals(notification.getType());
                }
            }, null);
        }
    }


}
