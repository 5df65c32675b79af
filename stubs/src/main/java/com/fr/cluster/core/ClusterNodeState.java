// Stand-in for the product's core enum com.fr.cluster.core.ClusterNodeState: the state of a node in the cluster.
package com.fr.cluster.core;

/**
 * Member: the node has joined and serves.
 */
public enum ClusterNodeState {
    Member
}
