// Stand-in for the product's core configuration com.fr.file.CacheConfig: the shared data set cache settings and template reloading.
package com.fr.file;

import com.fr.cache.CacheConfiguration;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of the cache of shared (server) data sets, and whether templates are read again on each use.
 */
public class CacheConfig extends DefaultConfiguration {

    private static volatile CacheConfig instance;

    private Conf<CacheConfiguration> dbConfig = Holders.obj(new CacheConfiguration(), CacheConfiguration.class);
    private Conf<Boolean> alwaysReloadTpl = Holders.simple(false);

    public static CacheConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(CacheConfig.class);
        }
        return instance;
    }

    public CacheConfiguration getDbConfig() {
        return dbConfig.get();
    }

    public void setDbConfig(CacheConfiguration dbConfig) {
        this.dbConfig.set(dbConfig);
    }

    public boolean isAlwaysReloadTpl() {
        return alwaysReloadTpl.get();
    }

    public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
        this.alwaysReloadTpl.set(alwaysReloadTpl);
    }
}
