/*
 * Eagerly created singleton that holds the GarbageCollectorStrategy used to read memory detail.
 * The strategy is chosen on first request from memory pool names: a pool containing G1 selects
 * GarbageFirstStrategyImpl, one containing PS selects ParScavengeStrategyImpl, and otherwise
 * DEFAULT is used. A registered strategy replaces it, and reset detects it again.
 */
package com.fr.decision.system.monitor.gc.load;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;

public class GarbageCollector {

    private static GarbageCollector garbageCollector = new GarbageCollector();

    private volatile GarbageCollectorStrategy strategy;

    private GarbageCollector() {
    }

    public static GarbageCollector getInstance() {
        return garbageCollector;
    }

    public GarbageCollectorStrategy getGarbageCollectorStrategy() {
        // The volatile field with a second check under the lock makes only one caller run
        // detection.
        if (strategy == null) {
            synchronized (GarbageCollector.class) {
                if (strategy == null) {
                    initStrategy();
                }
            }
        }
        return strategy;
    }

    public void registerGarbageCollectorStrategy(GarbageCollectorStrategy strategy) {
        this.strategy = strategy;
    }

    public void resetGarbageCollectorStrategy() {
        initStrategy();
    }

    private void initStrategy() {
        for (MemoryPoolMXBean mp : ManagementFactory.getMemoryPoolMXBeans()) {
            // Pools are checked in platform order and the first match wins.
            if (mp.getName().contains("G1")) {
                //G1
                strategy = new GarbageFirstStrategyImpl();
                return;
            } else if (mp.getName().contains("PS")) {
                //并行扫描
                strategy = new ParScavengeStrategyImpl();
                return;
            }
        }
        strategy = GarbageCollectorStrategy.DEFAULT;
    }
}
