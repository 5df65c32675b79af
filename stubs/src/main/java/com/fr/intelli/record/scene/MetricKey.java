// Stand-in for the product's core class com.fr.intelli.record.scene.MetricKey: the key modules add their recorded entity classes under.
package com.fr.intelli.record.scene;

import com.fr.module.StableKey;

/**
 * The key under which modules add (Activator.addMutable) the entity classes the metrics record.
 */
public final class MetricKey {

    public static final StableKey<Class> KEY = new StableKey<Class>("intelli-metric-entity");

    private MetricKey() {
    }
}
