/*
 * Exposes two memory ceilings: the old-generation maximum and the total heap maximum.
 */
package com.fr.decision.system.monitor.gc.load.memory;

public interface MemoryDetail {
    long getOldGenMax();

    long getHeapMax();
}
