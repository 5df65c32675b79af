// Stand-in for the product's core class com.fr.io.sync.FsyncContext: the file synchronisation between the nodes of a cluster.
package com.fr.io.sync;

import com.fr.io.sync.config.ResourceSyncConfig;

/**
 * Keeps the calibration mark of the file synchronisation.
 */
public class FsyncContext {

    /**
     * Goes back to the uncalibrated state: no node is the calibration node.
     */
    public void resetCalibrationNode() {
        ResourceSyncConfig.getInstance().setCalibrationNode("");
    }
}
