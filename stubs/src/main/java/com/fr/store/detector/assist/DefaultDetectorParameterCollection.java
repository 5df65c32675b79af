// Stand-in for the product's core class com.fr.store.detector.assist.DefaultDetectorParameterCollection: state server settings to test or apply.
package com.fr.store.detector.assist;

import java.util.HashMap;
import java.util.Map;

public class DefaultDetectorParameterCollection implements DetectorParameterCollection {

    private boolean open;

    private Map<String, Object> config = new HashMap<String, Object>();

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public void setSystem(String system) {
        // the detector is made for the type already
    }

    @Override
    public Map<String, Object> getConfig() {
        return config;
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        this.config = config == null ? new HashMap<String, Object>() : config;
    }
}
