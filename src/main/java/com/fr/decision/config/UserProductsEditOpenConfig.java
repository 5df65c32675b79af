/*
 * Holds two persisted on/off flags, one for the platform and one for mobile, both false by
 * default. Each flag sits in a Conf holder. The shared object is fetched from ConfigContext on the
 * first getInstance call and is cached in a static field after that.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class UserProductsEditOpenConfig extends DefaultConfiguration {

    private static UserProductsEditOpenConfig instance;

    /**
     * Lazily fetches and caches the instance, so every caller after the first receives the same
     * object.
     */
    public static UserProductsEditOpenConfig getInstance(){
        if (instance == null){
            instance = (UserProductsEditOpenConfig) ConfigContext.getConfigInstance( UserProductsEditOpenConfig.class);
        }
        return instance;
    }
    private Conf<Boolean> platformOpen;


    private Conf<Boolean> mobileOpen;

    public UserProductsEditOpenConfig() {
        platformOpen = Holders.simple(false);
        mobileOpen = Holders.simple(false);
    }


    public boolean isPlatformOpen() {
        return platformOpen.get();
    }

    public void setPlatformOpen(boolean platform) {
        this.platformOpen.set(platform);
    }


    public boolean isMobileOpen() {
        return mobileOpen.get();
    }

    public void setMobileOpen(boolean mobile) {
        this.mobileOpen.set(mobile);
    }
}
