// Stand-in for the product's core class com.fr.intelli.systemInfo.SystemInfoBlock: one reading of the JVM's memory and the CPU load.
package com.fr.intelli.systemInfo;

/**
 * One reading of the JVM's heap memory (bytes) and of the CPU load of the process (0..1, negative
 * when the JVM can't tell).
 */
public final class SystemInfoBlock {

    private final long max;
    private final long used;
    private final double cpuRate;

    SystemInfoBlock(long max, long used, double cpuRate) {
        this.max = max;
        this.used = used;
        this.cpuRate = cpuRate;
    }

    public long getMax() {
        return max;
    }

    public long getUsed() {
        return used;
    }

    /**
     * @return used / max, 0 when max is unknown
     */
    public double getMemoryRate() {
        return max <= 0 ? 0 : (double) used / max;
    }

    public double getCpuRate() {
        return cpuRate;
    }
}
