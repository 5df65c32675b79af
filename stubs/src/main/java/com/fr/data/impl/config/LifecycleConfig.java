// Stand-in for the product's core configuration com.fr.data.impl.config.LifecycleConfig: the life cycle of report sessions.
package com.fr.data.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How long a report session may live (its data kept), 0 for no limit.
 */
public class LifecycleConfig extends DefaultConfiguration {

    private static volatile LifecycleConfig instance;

    private Conf<Long> lifeCycle = Holders.simple(0L);

    public static LifecycleConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LifecycleConfig.class);
        }
        return instance;
    }

    public long getLifeCycle() {
        return lifeCycle.get();
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle.set(Math.max(0L, lifeCycle));
    }
}
