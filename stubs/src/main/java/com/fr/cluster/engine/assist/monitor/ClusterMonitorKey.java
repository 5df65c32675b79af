// Stand-in for the product's core class com.fr.cluster.engine.assist.monitor.ClusterMonitorKey: keys of the cluster monitor.
package com.fr.cluster.engine.assist.monitor;

import com.fr.module.StableKey;

public class ClusterMonitorKey {

    /**
     * Tasks that each node runs now and then to check its own health.
     */
    public static final StableKey<Runnable> PERVASIVE_TASK_KEY = new StableKey<Runnable>("cluster.monitor.pervasive.task");

    private ClusterMonitorKey() {
    }
}
