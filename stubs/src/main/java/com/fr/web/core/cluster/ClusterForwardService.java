// Stand-in for the product's core class com.fr.web.core.cluster.ClusterForwardService: picks the node a request is forwarded to.
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.stable.fun.ClusterForwardProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * The node that serves a request a forward provider accepted. The server is a single node, so it is this one.
 */
public class ClusterForwardService {

    private static final ClusterForwardService INSTANCE = new ClusterForwardService();

    private ClusterForwardService() {
    }

    public static ClusterForwardService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the id of the node to serve the request, or null when the provider does not accept it
     */
    public String getForwardTargetNode(HttpServletRequest request, ClusterForwardProvider provider) {
        if (provider == null || !provider.accept(request)) {
            return null;
        }
        return ClusterBridge.getView().getCurrent().getID();
    }
}
