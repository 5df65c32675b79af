// Stand-in for the product's core class com.fr.web.core.config.ClusterRedirectConfig: the settings of forwarding requests between cluster nodes.
package com.fr.web.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How long a forwarded request may take (ms), how many error answers a node may give before it is blocked,
 * and for how long it is blocked (ms).
 */
public class ClusterRedirectConfig extends DefaultConfiguration {

    private static volatile ClusterRedirectConfig instance;

    private Conf<Integer> socketTimeout = Holders.simple(60 * 1000);

    private Conf<Integer> maxErrorStatusTryTime = Holders.simple(3);

    private Conf<Long> maxBlockTimeOut = Holders.simple(5 * 60 * 1000L);

    public static ClusterRedirectConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterRedirectConfig.class);
        }
        return instance;
    }

    public int getSocketTimeout() {
        return socketTimeout.get();
    }

    public void setSocketTimeout(int millis) {
        socketTimeout.set(millis);
    }

    public int getMaxErrorStatusTryTime() {
        return maxErrorStatusTryTime.get();
    }

    public void setMaxErrorStatusTryTime(int times) {
        maxErrorStatusTryTime.set(times);
    }

    public long getMaxBlockTimeOut() {
        return maxBlockTimeOut.get();
    }

    public void setMaxBlockTimeOut(long millis) {
        maxBlockTimeOut.set(millis);
    }
}
