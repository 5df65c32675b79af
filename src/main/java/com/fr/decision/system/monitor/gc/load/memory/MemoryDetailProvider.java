/*
 * Returns the memory ceilings to use: those from the active garbage-collector strategy, unless the
 * java.vm.vendor property contains IBM, in which case a Runtime-based estimate replaces them.
 */
package com.fr.decision.system.monitor.gc.load.memory;

import com.fr.decision.system.monitor.gc.load.GarbageCollector;

public class MemoryDetailProvider {
    private MemoryDetailProvider() {
    }

    public static MemoryDetail getMemoryDetail() {
        MemoryDetail memoryDetail = GarbageCollector.getInstance().getGarbageCollectorStrategy().getMemoryDetail();
        if (System.getProperty("java.vm.vendor").contains("IBM")) {
            memoryDetail = new RuntimeMemoryDetail();
        }
        return memoryDetail;
    }
}
