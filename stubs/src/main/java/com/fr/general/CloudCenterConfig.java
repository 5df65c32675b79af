// Stand-in for the product's core configuration com.fr.general.CloudCenterConfig: whether the vendor cloud is used, and its address.
package com.fr.general;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Whether the platform uses the vendor cloud, and the address the cloud is reached at: a setting
 * pointed at this machine.
 */
public class CloudCenterConfig extends DefaultConfiguration {

    private static volatile CloudCenterConfig instance;

    /** until one is stored, the system property fine.cloud.address names the address (e.g. the stand-in update server's) */
    private static final String ADDRESS_PROPERTY = "fine.cloud.address";

    /** off until an administrator turns it on, or an address is named by the system property */
    private Conf<Boolean> online = Holders.simple(System.getProperty(ADDRESS_PROPERTY) != null);

    private Conf<String> cloudAddress = Holders.simple(System.getProperty(ADDRESS_PROPERTY, "http://localhost"));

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

    public void setCloudAddress(String value) {
        cloudAddress.set(value);
    }
}
