// Stand-in for the product's core class com.fr.general.CloudCenter: addresses of the vendor cloud's services (a plain stand-in: the cloud is not here).
package com.fr.general;

import com.fr.stable.StableUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Addresses of the vendor cloud's services, by kind. The cloud is reached at the address set
 * in CloudCenterConfig (this machine); while the cloud is turned off there, no address is
 * known. The cloud's own configuration values are not available here, so acquireConf answers
 * the caller's default.
 */
public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    /**
     * Services whose path under the address is not the kind itself: the change log is asked for
     * per product (its callers put other products in place of DESIGN) and takes more query
     * parameters.
     */
    private static final Map<String, String> PATHS = Collections.singletonMap("changelog10", "changelog/DESIGN.json?version=10");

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
        String path = PATHS.containsKey(kind) ? PATHS.get(kind) : kind;
        return StableUtils.pathJoin(CloudCenterConfig.getInstance().getCloudAddress(), path);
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
