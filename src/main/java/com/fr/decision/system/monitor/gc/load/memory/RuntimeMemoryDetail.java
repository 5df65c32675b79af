/*
 * Estimates both ceilings from Runtime.maxMemory on every call: the heap is that value and the old
 * generation 0.6666 of it, truncated to a long.
 */
package com.fr.decision.system.monitor.gc.load.memory;

public class RuntimeMemoryDetail implements MemoryDetail {
    @Override
    public long getOldGenMax() {
        return (long) (Runtime.getRuntime().maxMemory() * 0.6666);
    }

    @Override
    public long getHeapMax() {
        return Runtime.getRuntime().maxMemory();
    }
}
