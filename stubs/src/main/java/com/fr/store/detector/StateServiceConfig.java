// Stand-in for the product's core class of a state server's connection settings, as a detector reports them.
package com.fr.store.detector;

import java.util.HashMap;
import java.util.Map;

public class StateServiceConfig {

    private final Map<String, Object> config;

    public StateServiceConfig(Map<String, Object> config) {
        this.config = config == null ? new HashMap<String, Object>() : new HashMap<String, Object>(config);
    }

    /**
     * @return a modifiable copy of the settings
     */
    public Map<String, Object> getConfig() {
        return new HashMap<String, Object>(config);
    }
}
