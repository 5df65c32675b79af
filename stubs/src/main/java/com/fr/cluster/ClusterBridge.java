// Stand-in for the product's core class com.fr.cluster.ClusterBridge: entry to the cluster; this server runs as a single node.
package com.fr.cluster;

import com.fr.cluster.config.ClusterConfig;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.cluster.view.ClusterView;
import com.fr.web.core.config.ClusterNodeConfig;

/**
 * The cluster as this server sees it: a single node, never in cluster mode; the view holds this server only,
 * locks are locks of this server, and the node settings apply to this node.
 */
public class ClusterBridge {

    private static final ClusterView VIEW = new ClusterView();

    private static final ClusterLockFactory LOCK_FACTORY = new ClusterLockFactory();

    private ClusterBridge() {
    }

    /**
     * @return false: the server runs as a single node
     */
    public static boolean isClusterMode() {
        return false;
    }

    public static ClusterView getView() {
        return VIEW;
    }

    public static ClusterConfig getConfig() {
        return ClusterConfig.getInstance();
    }

    public static ClusterLockFactory getLockFactory() {
        return LOCK_FACTORY;
    }

    public static void setNodeName(String nodeId, String name) {
        checkNode(nodeId);
        ClusterNodeConfig.getInstance().setNodeName(name);
    }

    public static void setNodeIP(String nodeId, String ip) {
        checkNode(nodeId);
        ClusterNodeConfig.getInstance().setNodeIP(ip);
    }

    public static void setNodHttpPort(String nodeId, int port) {
        checkNode(nodeId);
        ClusterNodeConfig.getInstance().setHttpPort(port);
    }

    private static void checkNode(String nodeId) {
        if (VIEW.getNodeById(nodeId) == null) {
            throw new IllegalArgumentException("No cluster node " + nodeId);
        }
    }
}
