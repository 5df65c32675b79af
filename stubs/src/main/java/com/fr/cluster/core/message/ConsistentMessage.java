// Stand-in for the product's core class com.fr.cluster.core.message.ConsistentMessage: whether one kind of data of a node agrees with the cluster.
package com.fr.cluster.core.message;

/**
 * A report that one kind of data of a node disagrees with the cluster. A single node agrees with itself
 * ({@link com.fr.cluster.core.ClusterNode} answers an empty map), so none is ever made.
 */
public class ConsistentMessage {
}
