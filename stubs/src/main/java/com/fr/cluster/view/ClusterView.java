// Stand-in for the product's core class com.fr.cluster.view.ClusterView: the nodes of the cluster; here this server alone.
package com.fr.cluster.view;

import com.fr.cluster.core.ClusterNode;
import com.fr.stable.Filter;
import com.fr.web.core.config.ClusterNodeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes seen by this server. The server runs as a single node, so the view holds this node only.
 */
public class ClusterView {

    public ClusterNode getCurrent() {
        return new ClusterNode(ClusterNodeConfig.getInstance().getNodeId());
    }

    public List<ClusterNode> listNodes() {
        List<ClusterNode> nodes = new ArrayList<ClusterNode>();
        nodes.add(getCurrent());
        return nodes;
    }

    public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
        List<ClusterNode> nodes = new ArrayList<ClusterNode>();
        for (ClusterNode node : listNodes()) {
            if (filter == null || filter.accept(node)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * @return the node with the id, or null
     */
    public ClusterNode getNodeById(String id) {
        ClusterNode current = getCurrent();
        return current.getID().equals(id) ? current : null;
    }
}
