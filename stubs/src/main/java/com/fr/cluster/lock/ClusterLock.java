// Stand-in for the product's core interface com.fr.cluster.lock.ClusterLock: a lock shared by the nodes of a cluster.
package com.fr.cluster.lock;

import java.util.concurrent.locks.Lock;

/**
 * A lock that holds across the nodes of a cluster; on this single node, a lock of this server.
 */
public interface ClusterLock extends Lock {
}
