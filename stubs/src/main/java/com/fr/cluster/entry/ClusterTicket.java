// Stand-in for the product's core interface com.fr.cluster.entry.ClusterTicket: what a module does when its node joins or leaves a cluster.
package com.fr.cluster.entry;

import com.fr.cluster.core.ClusterNode;

/**
 * Called in this order when the node joins a cluster: beforeJoin, approach (with the tools to reach the other
 * nodes), catchUpWith for each other node, afterJoin; onLeft when it leaves. A single node never joins.
 */
public interface ClusterTicket {

    void beforeJoin();

    void approach(ClusterToolKit toolKit);

    void catchUpWith(ClusterNode node);

    void afterJoin();

    void onLeft();
}
