// Stand-in for the product's core class com.fr.base.regist.LicenseConfigManager: the settings of how the licence is registered.
package com.fr.base.regist;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of how the licence is registered: by file, dongle, private or public cloud server, with
 * the server address and the cloud account. They are only settings: the licence stand-in accepts
 * no registration whichever way is set.
 */
public class LicenseConfigManager extends DefaultConfiguration {

    private static volatile LicenseConfigManager instance;

    private Conf<Integer> type = Holders.simple(LicenseType.File.toInt());
    private Conf<String> serverAddress = Holders.simple("");
    private Conf<String> appKey = Holders.simple("");
    private Conf<String> appSecretKey = Holders.simple("");

    public static LicenseConfigManager getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LicenseConfigManager.class);
        }
        return instance;
    }

    public LicenseType getType() {
        return LicenseType.parse(type.get());
    }

    public void setType(LicenseType type) {
        this.type.set(type.toInt());
    }

    public boolean isUseFile() {
        return getType() == LicenseType.File;
    }

    public boolean isUseDongle() {
        return getType() == LicenseType.Dongle;
    }

    public String getServerAddress() {
        return serverAddress.get();
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress.set(serverAddress);
    }

    public String getAppKey() {
        return appKey.get();
    }

    public void setAppKey(String appKey) {
        this.appKey.set(appKey);
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey.set(appSecretKey);
    }
}
