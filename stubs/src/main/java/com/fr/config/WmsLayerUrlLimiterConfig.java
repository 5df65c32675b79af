// Stand-in for the product's core configuration com.fr.config.WmsLayerUrlLimiterConfig: daily call limit of the WMS layer URL.
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How many calls a day the URL that reads the layers of a WMS map server accepts.
 */
public class WmsLayerUrlLimiterConfig extends DefaultConfiguration {

    private static volatile WmsLayerUrlLimiterConfig instance;

    private Conf<Integer> wmsLimiter = Holders.simple(100);

    public static WmsLayerUrlLimiterConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WmsLayerUrlLimiterConfig.class);
        }
        return instance;
    }

    public int getWmsLimiter() {
        return wmsLimiter.get();
    }
}
