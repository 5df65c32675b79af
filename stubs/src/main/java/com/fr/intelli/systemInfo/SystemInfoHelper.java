// Stand-in for the product's core class com.fr.intelli.systemInfo.SystemInfoHelper: readings of the system through the JDK's management beans.
package com.fr.intelli.systemInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;

/**
 * Gives the provider of system readings: heap memory from the JDK's memory bean, CPU load of the
 * process from the operating-system bean where the JDK offers it.
 */
public final class SystemInfoHelper {

    private static final SystemInfoProvider PROVIDER = new SystemInfoProvider() {
        @Override
        public SystemInfoBlock getSystemInfoBlock() {
            MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            long max = heap.getMax() > 0 ? heap.getMax() : heap.getCommitted();
            return new SystemInfoBlock(max, heap.getUsed(), processCpuLoad());
        }
    };

    private SystemInfoHelper() {
    }

    public static SystemInfoProvider getSystemInfoProvider() {
        return PROVIDER;
    }

    private static double processCpuLoad() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            return ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad();
        }
        return -1;
    }
}
