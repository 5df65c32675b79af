/*
 * Chooses how to record GC activity from the detected JVM version. Only ABOVE_6 starts the
 * notification monitor; every other version just logs that GC logging is skipped. Any exception
 * during startup is caught and logged with the runtime's java.version and java.vendor properties,
 * so it does not reach the caller.
 */
package com.fr.decision.system.monitor.gc;

import com.fr.decision.system.monitor.jvm.JvmVersion;
import com.fr.log.FineLoggerFactory;

public class GcMonitorSelector {
    /**
     * 初始化GC记录功能.
     */
    public static void initGcRecorder(JvmVersion jvmVersion) {
        try {
            // A null jvmVersion throws NullPointerException from this switch, which the catch
            // below logs.
            switch (jvmVersion) {
                case ABOVE_6:
                    GcNotificationMonitor.start();
                    FineLoggerFactory.getLogger().info("Gc notification monitor choose GcNotificationMonitor");
                    break;
                default:
                    FineLoggerFactory.getLogger().info("Java version is lower than 1.7, do not record gc log temporarily.");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Gc monitor startup failed, "
                            + "java version: {}, java vendor: {}.\nException: {}",
                    System.getProperty("java.version"),
                    System.getProperty("java.vendor"),
                    e);
        }
    }

}
