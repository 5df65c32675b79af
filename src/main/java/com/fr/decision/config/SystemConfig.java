/*
 * Stores three system values in Conf holders: a server initialisation status string (default
 * empty), a data-check switch (default on) and a hide-version switch (default off). getInstance
 * caches the ConfigContext instance on first use.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class SystemConfig extends DefaultConfiguration {
    /**
     * Holds the empty string until setServerInitStatus stores a value; no format is checked here.
     */
    private Conf<String> serverInitStatus = Holders.simple("");

    private Conf<Boolean> dataCheck = Holders.simple(true);

    private Conf<Boolean> hideVersion = Holders.simple(false);

    private static volatile SystemConfig systemConfig = null;
    public static SystemConfig getInstance() {
        if (null == systemConfig) {
            // Only the first call reaches ConfigContext; later calls return the cached reference.
            systemConfig = (SystemConfig)ConfigContext.getConfigInstance(SystemConfig.class);
        }

        return systemConfig;
    }

    public String getServerInitStatus() {
        return serverInitStatus.get();
    }

    public void setServerInitStatus(String status) {
        this.serverInitStatus.set(status);
    }

    public boolean getDataCheck() {
        return dataCheck.get();
    }

    public void setDataCheck(boolean dataCheck) {
        this.dataCheck.set(dataCheck);
    }

    public boolean isHideVersion() {
        return hideVersion.get();
    }

    public void setHideVersion(boolean hideVersion) {
        this.hideVersion.set(hideVersion);
    }


}
