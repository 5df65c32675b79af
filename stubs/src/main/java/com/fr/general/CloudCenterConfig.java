// Stand-in for the product's core configuration com.fr.general.CloudCenterConfig: whether the vendor cloud is used, and its address.
package com.fr.general;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Whether the platform uses the vendor cloud (off until an administrator turns it on), and the
 * address the cloud is reached at: a setting pointed at this machine.
 */
public class CloudCenterConfig extends DefaultConfiguration {

    private static volatile CloudCenterConfig instance;

    private Conf<Boolean> online = Holders.simple(false);

    private Conf<String> cloudAddress = Holders.simple("http://localhost");

    public static CloudCenterConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(CloudCenterConfig.class);
        }
        return instance;
    }

    public boolean isOnline() {
        return online.get();
    }

    public void setOnline(boolean value) {
        online.set(value);
    }

    /**
     * The base address of the cloud's services (used by CloudCenter).
     */
    String getCloudAddress() {
        return cloudAddress.get();
    }
}
