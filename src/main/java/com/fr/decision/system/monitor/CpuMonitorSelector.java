package com.fr.decision.system.monitor;

import com.fr.decision.monitor.CpuMonitor;
import com.fr.decision.system.monitor.jvm.JvmVersion;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * 按java版本选择读取cpu使用率的方式
 */
public class CpuMonitorSelector {

    private CpuMonitorSelector() {
    }

    /**
     * @return java7及以上能读到系统cpu使用率时用操作系统bean的使用率，否则用平均负载除以cpu核数估算
     */
    public static CpuMonitor select(JvmVersion version) {
        final OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        if (version == JvmVersion.ABOVE_6 && os instanceof com.sun.management.OperatingSystemMXBean) {
            final com.sun.management.OperatingSystemMXBean sunOs = (com.sun.management.OperatingSystemMXBean) os;
            return new CpuMonitor() {
                @Override
                public double getCpuLoad() {
                    double load = sunOs.getSystemCpuLoad();
                    return load < 0 ? loadAverage(os) : load;
                }
            };
        }
        return new CpuMonitor() {
            @Override
            public double getCpuLoad() {
                return loadAverage(os);
            }
        };
    }

    private static double loadAverage(OperatingSystemMXBean os) {
        double average = os.getSystemLoadAverage();
        int processors = os.getAvailableProcessors();
        if (average < 0 || processors <= 0) {
            return 0;
        }
        return Math.min(1, average / processors);
    }
}
