// Stand-in for the product's core class com.fr.io.sync.config.ResourceSyncConfig: the node whose resource files others follow.
package com.fr.io.sync.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Keeps the id of the calibration node: the node whose resource files the other nodes of a cluster take over
 * (empty while none is chosen).
 */
public class ResourceSyncConfig extends DefaultConfiguration {

    private static volatile ResourceSyncConfig instance;

    private Conf<String> calibrationNode = Holders.simple("");

    public static ResourceSyncConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceSyncConfig.class);
        }
        return instance;
    }

    public String getCalibrationNode() {
        String node = calibrationNode.get();
        return node == null ? "" : node;
    }

    public void setCalibrationNode(String node) {
        calibrationNode.set(node == null ? "" : node);
    }
}
