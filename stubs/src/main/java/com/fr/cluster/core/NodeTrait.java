// Stand-in for the product's core interface com.fr.cluster.core.NodeTrait: a piece of information a cluster node offers.
package com.fr.cluster.core;

/**
 * @param <T> the type of the information
 * @param <R> the type of the node's answer when the information is handed to it
 */
public interface NodeTrait<T, R> {

    /**
     * The kinds of information.
     */
    enum Type {
        /** consistency of the node's data with the cluster, by kind of data */
        CONSISTENCE,
        /** the time the node started, in milliseconds */
        START_TIME,
        /** the network addresses the node can be reached at */
        ADDRESS
    }

    T get();
}
