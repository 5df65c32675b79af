// Stand-in for the product's core enum com.fr.cluster.base.ClusterConnectionProtocol: the protocol the nodes of a cluster talk over.
package com.fr.cluster.base;

public enum ClusterConnectionProtocol {
    TCP,
    UDP;

    /**
     * @return the protocol of that name (any case)
     * @throws IllegalArgumentException for an unknown name
     */
    public static ClusterConnectionProtocol parse(String name) {
        for (ClusterConnectionProtocol protocol : values()) {
            if (protocol.name().equalsIgnoreCase(name == null ? null : name.trim())) {
                return protocol;
            }
        }
        throw new IllegalArgumentException("Unknown cluster protocol " + name);
    }
}
