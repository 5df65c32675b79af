/*
 * Holds one flag, multiUserSourceUpdate, which is off by default; a shared instance is fetched
 * once from ConfigContext and cached in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class DecisionUpdateConfig extends DefaultConfiguration {

    private Conf<Boolean> multiUserSourceUpdate;

    private volatile static DecisionUpdateConfig instance;

    public DecisionUpdateConfig() {
        multiUserSourceUpdate = Holders.simple(false);
    }

    public static DecisionUpdateConfig getInstance() {
        // Later calls skip ConfigContext and return the cached instance.
        if (instance == null) {
            instance = (DecisionUpdateConfig) ConfigContext.getConfigInstance(DecisionUpdateConfig.class);
        }
        return instance;
    }

    public boolean isMultiUserSourceUpdate() {
        return multiUserSourceUpdate.get();
    }

    public void setMultiUserSourceUpdate(boolean multiUserSourceUpdate) {
        this.multiUserSourceUpdate.set(multiUserSourceUpdate);
    }

}
