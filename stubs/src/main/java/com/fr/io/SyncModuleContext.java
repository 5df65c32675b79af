// Stand-in for the product's core class com.fr.io.SyncModuleContext: file synchronisation and caching of resource files.
package com.fr.io;

import com.fr.cluster.ClusterBridge;
import com.fr.io.cache.config.CacheMode;
import com.fr.io.cache.config.ResourceCacheConfig;
import com.fr.io.sync.FsyncContext;
import com.fr.io.sync.config.ResourceSyncConfig;

/**
 * The synchronisation of resource files between cluster nodes. This server is a single node: there is nothing
 * to synchronise, so the synchronisation is never built; the settings are kept.
 */
public class SyncModuleContext {

    /**
     * States of building the synchronisation.
     */
    public enum BuildStatus {
        /** not built: a single node has nothing to synchronise */
        NOT_BUILT,
        /** built and running between the nodes of a cluster */
        BUILT
    }

    private static final FsyncContext FSYNC = new FsyncContext();

    private SyncModuleContext() {
    }

    public static FsyncContext getFsyncContext() {
        return FSYNC;
    }

    public static void setCacheMode(CacheMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("cache mode");
        }
        ResourceCacheConfig.getInstance().setMode(mode);
    }

    /**
     * Makes the node with this id the calibration node.
     *
     * @throws IllegalArgumentException when no node has that id
     */
    public static void setCalibrationNode(String nodeId) {
        if (ClusterBridge.getView().getNodeById(nodeId) == null) {
            throw new IllegalArgumentException("No cluster node " + nodeId);
        }
        ResourceSyncConfig.getInstance().setCalibrationNode(nodeId);
    }

    /**
     * @return whether the synchronisation is built: only in cluster mode, which a single node never is
     */
    public static BuildStatus getBuildStatus() {
        return ClusterBridge.isClusterMode() ? BuildStatus.BUILT : BuildStatus.NOT_BUILT;
    }
}
