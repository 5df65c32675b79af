// Stand-in for the product's core class com.fr.store.StateServerConfig: which state server the platform uses.
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the state is kept on a shared state server (share mode) and of which type, with its connection
 * settings; "standalone" keeps it in this server's memory.
 */
public class StateServerConfig extends DefaultConfiguration {

    public static final String STANDALONE = "standalone";

    private static volatile StateServerConfig instance;

    private Conf<Boolean> shareMode = Holders.simple(false);

    private Conf<String> type = Holders.simple(STANDALONE);

    private ObjectMapConf<Map<String, Object>> config = Holders.objMap(new HashMap<String, Object>(), String.class, Object.class);

    public static StateServerConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(StateServerConfig.class);
        }
        return instance;
    }

    public boolean isShareMode() {
        return Boolean.TRUE.equals(shareMode.get());
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode.set(shareMode);
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    /**
     * @return a copy of the connection settings
     */
    public Map<String, Object> getConfig() {
        return new HashMap<String, Object>(config.get());
    }

    public void setConfig(Map<String, Object> config) {
        this.config.set(config == null ? new HashMap<String, Object>() : new HashMap<String, Object>(config));
    }
}
