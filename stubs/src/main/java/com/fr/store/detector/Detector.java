// Stand-in for the product's core class com.fr.store.detector.Detector: tests and applies the settings of a state server of one type.
package com.fr.store.detector;

import com.fr.store.StateServerConfig;
import com.fr.store.detector.assist.DetectorParameterCollection;

import java.util.HashMap;
import java.util.Map;

/**
 * The detector of one state server type. This server keeps its state in its own memory ("standalone"); a
 * shared state server of another type (Redis, ...) can't be reached from it, so testing one fails.
 */
public class Detector {

    private final String type;

    public Detector(String type) {
        this.type = type;
    }

    /**
     * @return the settings kept for this type (none for standalone)
     */
    public StateServiceConfig getStateServiceConfig() {
        StateServerConfig saved = StateServerConfig.getInstance();
        if (isStandalone() || !type.equalsIgnoreCase(saved.getType())) {
            return new StateServiceConfig(new HashMap<String, Object>());
        }
        return new StateServiceConfig(saved.getConfig());
    }

    /**
     * @return whether a state server of this type can be used
     */
    public boolean testConnection() {
        return isStandalone();
    }

    /**
     * @throws IllegalStateException when the state server can't be reached
     */
    public void ping(DetectorParameterCollection parameters) {
        if (!testConnection()) {
            throw new IllegalStateException("A state server of type " + type + " can't be reached from this server");
        }
    }

    /**
     * Tests the settings and keeps them.
     *
     * @return true when they are the settings in use already, false when they changed (and apply at the next start)
     */
    public boolean pingAndSet(DetectorParameterCollection parameters) {
        ping(parameters);
        StateServerConfig saved = StateServerConfig.getInstance();
        boolean open = parameters.isOpen() && !isStandalone();
        Map<String, Object> config = open ? parameters.getConfig() : new HashMap<String, Object>();
        boolean same = saved.isShareMode() == open && (!open || (type.equalsIgnoreCase(saved.getType()) && saved.getConfig().equals(config)));
        if (!same) {
            saved.setShareMode(open);
            saved.setType(open ? type : StateServerConfig.STANDALONE);
            saved.setConfig(config);
        }
        return same;
    }

    private boolean isStandalone() {
        return type == null || StateServerConfig.STANDALONE.equalsIgnoreCase(type);
    }
}
