/*
 * Returns a new ParScavengeMemoryDetail on every call, as this collector's
 * GarbageCollectorStrategy.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.load.memory.MemoryDetail;
import com.fr.decision.system.monitor.gc.load.memory.ParScavengeMemoryDetail;

public class ParScavengeStrategyImpl implements GarbageCollectorStrategy{
    @Override
    public MemoryDetail getMemoryDetail() {
        return new ParScavengeMemoryDetail();
    }
}
