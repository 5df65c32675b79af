// Stand-in for the product's core enum com.fr.cluster.base.ClusterNCSelectionStrategy: how a node picks the network card to talk to the cluster.
package com.fr.cluster.base;

/**
 * AUTO picks the network card by itself; MANUAL uses the address set for the node.
 */
public enum ClusterNCSelectionStrategy {
    AUTO,
    MANUAL;

    /**
     * @return the strategy of that name (any case)
     * @throws IllegalArgumentException for an unknown name
     */
    public static ClusterNCSelectionStrategy parse(String name) {
        for (ClusterNCSelectionStrategy strategy : values()) {
            if (strategy.name().equalsIgnoreCase(name == null ? null : name.trim())) {
                return strategy;
            }
        }
        throw new IllegalArgumentException("Unknown network card selection strategy " + name);
    }
}
