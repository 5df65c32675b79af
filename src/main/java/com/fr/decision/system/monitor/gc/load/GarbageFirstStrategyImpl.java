/*
 * Strategy chosen when a G1 memory pool is present; like DEFAULT, it returns a new
 * RuntimeMemoryDetail on each call.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.load.memory.MemoryDetail;
import com.fr.decision.system.monitor.gc.load.memory.RuntimeMemoryDetail;

public class GarbageFirstStrategyImpl implements GarbageCollectorStrategy {

    @Override
    public MemoryDetail getMemoryDetail() {
        return new RuntimeMemoryDetail();
    }
}
