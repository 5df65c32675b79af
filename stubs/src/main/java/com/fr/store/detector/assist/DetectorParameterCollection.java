// Stand-in for the product's core interface com.fr.store.detector.assist.DetectorParameterCollection: the state server settings to test or apply.
package com.fr.store.detector.assist;

import java.util.Map;

public interface DetectorParameterCollection {

    boolean isOpen();

    void setOpen(boolean open);

    /**
     * @param system the type of the state server; the detector is made for its type already, so it is not kept
     */
    void setSystem(String system);

    Map<String, Object> getConfig();

    void setConfig(Map<String, Object> config);
}
