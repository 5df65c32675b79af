/*
 * Memory limits read once at class load from MemoryDetailProvider: OG_MAX, the old-generation
 * maximum that the load score uses as its base, and MAX, the heap maximum.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.load.memory.MemoryDetail;
import com.fr.decision.system.monitor.gc.load.memory.MemoryDetailProvider;

public class LoadConstant {

    public static final double OG_MAX_FACTOR = 0.6666;

    private static MemoryDetail memoryDetail = MemoryDetailProvider.getMemoryDetail();

    static long OG_MAX = memoryDetail.getOldGenMax();

    public static final long MAX = memoryDetail.getHeapMax();

}
