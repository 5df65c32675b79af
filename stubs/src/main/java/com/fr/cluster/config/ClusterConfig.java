// Stand-in for the product's core class com.fr.cluster.config.ClusterConfig: the cluster settings.
package com.fr.cluster.config;

import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Whether the cluster is switched on, and how nodes connect. The settings are kept; this server runs as a
 * single node whatever they say.
 */
public class ClusterConfig extends DefaultConfiguration {

    private static volatile ClusterConfig instance;

    private Conf<Boolean> cluster = Holders.simple(false);

    private Conf<String> ncSelectionStrategy = Holders.simple(ClusterNCSelectionStrategy.AUTO.name());

    private Conf<String> protocol = Holders.simple(ClusterConnectionProtocol.TCP.name());

    public static ClusterConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterConfig.class);
        }
        return instance;
    }

    public boolean isCluster() {
        return Boolean.TRUE.equals(cluster.get());
    }

    public void setCluster(boolean cluster) {
        this.cluster.set(cluster);
    }

    public ClusterNCSelectionStrategy getNCSelectionStrategy() {
        return ClusterNCSelectionStrategy.parse(ncSelectionStrategy.get());
    }

    public void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy) {
        ncSelectionStrategy.set(strategy.name());
    }

    public ClusterConnectionProtocol getProtocol() {
        return ClusterConnectionProtocol.parse(protocol.get());
    }

    public void setProtocol(ClusterConnectionProtocol protocol) {
        this.protocol.set(protocol.name());
    }
}
