// Stand-in for the product's core class com.fr.general.CloudCenter: addresses of the vendor cloud's services (a plain stand-in: the cloud is not here).
package com.fr.general;

import com.fr.stable.StableUtils;

/**
 * Addresses of the vendor cloud's services, by kind. The cloud is reached at the address set
 * in CloudCenterConfig (this machine); while the cloud is turned off there, no address is
 * known. The cloud's own configuration values are not available here, so acquireConf answers
 * the caller's default.
 */
public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    private CloudCenter() {
    }

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the cloud is turned off.
     */
    public boolean isDisable() {
        return !CloudCenterConfig.getInstance().isOnline();
    }

    /**
     * The address of the service of the kind (such as "jar10.update"), or null while the cloud
     * is turned off.
     */
    public String acquireUrlByKind(String kind) {
        return acquireUrlByKind(kind, null);
    }

    public String acquireUrlByKind(String kind, String defaultValue) {
        if (kind == null || isDisable()) {
            return defaultValue;
        }
        return StableUtils.pathJoin(CloudCenterConfig.getInstance().getCloudAddress(), kind);
    }

    /**
     * A configuration value the cloud would give; none is available here.
     */
    public String acquireConf(String key) {
        return acquireConf(key, null);
    }

    public String acquireConf(String key, String defaultValue) {
        return defaultValue;
    }
}
