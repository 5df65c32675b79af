/*
 * Stores an update-push switch (default on) and two version strings, a version and a minor version
 * (both empty by default). Each value is declared with an @Identifier annotation. getInstance
 * caches the ConfigContext instance on first call and returns that reference afterwards.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class UpdatePushConfig extends DefaultConfiguration {
    private static UpdatePushConfig instance;

    public static UpdatePushConfig getInstance() {
        if (instance == null) {
            instance = (UpdatePushConfig)ConfigContext.getConfigInstance(UpdatePushConfig.class);
        }
        return instance;
    }

    @Identifier("open")
    private Conf<Boolean> open = Holders.simple(true);

    @Identifier("version")
    private Conf<String> version = Holders.simple("");

    @Identifier("minorVersion")
    private Conf<String> minorVersion = Holders.simple("");

    public boolean isOpen() {
        return open.get();
    }

    public void setOpen(boolean open) {
        this.open.set(open);
    }


    public String getVersion() {
        return version.get();
    }

    public void setVersion(String version) {
        this.version.set(version);
    }

    public String getMinorVersion() {
        return minorVersion.get();
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion.set(minorVersion);
    }
}
