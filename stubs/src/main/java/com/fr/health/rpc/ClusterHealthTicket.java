// Stand-in for the product's core class com.fr.health.rpc.ClusterHealthTicket: the module health of a node of the cluster.
package com.fr.health.rpc;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.factory.FineModuleHealthFactory;

public class ClusterHealthTicket {

    private static final ClusterHealthTicket INSTANCE = new ClusterHealthTicket();

    private ClusterHealthTicket() {
    }

    public static ClusterHealthTicket getInstance() {
        return INSTANCE;
    }

    /**
     * @return the health of the node's modules; none for an unknown node
     */
    public FineHealthDetails[] getNodeHealth(String nodeId) {
        if (ClusterBridge.getView().getNodeById(nodeId) == null) {
            return new FineHealthDetails[0];
        }
        return FineModuleHealthFactory.getRecorder().getHealthDetails();
    }
}
