/*
 * Computes old-generation and heap ceilings once, at construction, by summing the maximum sizes of
 * the JVM memory pools whose lower-cased names mention survivor, old or eden; the getters only
 * return the stored totals.
 */
package com.fr.decision.system.monitor.gc.load.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;

public class ParScavengeMemoryDetail implements MemoryDetail {

    private long old = 0;
    private long heap = 0;

    public ParScavengeMemoryDetail() {
        for (MemoryPoolMXBean mp : ManagementFactory.getMemoryPoolMXBeans()) {
            if (mp.getName().toLowerCase().contains("survivor")) {
                // Doubled because the young generation has two survivor spaces but they appear as
                // a single pool here.
                heap += mp.getUsage().getMax() * 2;
                continue;
            }
            if (mp.getName().toLowerCase().contains("old")) {
                old = mp.getUsage().getMax();
                heap += old;
                continue;
            }
            if (mp.getName().toLowerCase().contains("eden")) {
                heap += mp.getUsage().getMax();
            }
        }
    }

    @Override
    public long getOldGenMax() {
        return old;
    }

    @Override
    public long getHeapMax() {
        return heap;
    }
}
