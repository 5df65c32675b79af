// Stand-in for the product's core class com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections: collections that hold plug-in providers.
package com.fr.plugin.solution.sandbox.collection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collections that hold providers of plug-ins and may be used from many threads.
 */
public final class PluginSandboxCollections {

    private PluginSandboxCollections() {
    }

    /**
     * @return a new, empty, thread-safe map (null keys are looked up as absent, not refused)
     */
    public static <K, V> Map<K, V> newSandboxMap() {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }
}
