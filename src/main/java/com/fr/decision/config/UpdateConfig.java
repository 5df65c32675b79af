/*
 * Stores the update directory (default ../update) and keeps its ResourcePaths registration in
 * step. initialize registers the stored path, and setBackupPath moves the registration to a new
 * path before storing it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.base.ResourcePaths;
import com.fr.stable.StringUtils;

public class UpdateConfig extends DefaultConfiguration {
    private static final int MAX_BACKUP_NUM = 5;
    private static final int MAX_BACKUP_MEMORY = 1024;


    private static volatile UpdateConfig config = null;
    public static UpdateConfig getInstance() {
        if(config == null) {
            config = (UpdateConfig)ConfigContext.getConfigInstance(UpdateConfig.class);
        }
        return config;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registers whatever path is stored when the configuration initialises.
        ResourcePaths.register(getUpdatePath());
    }

    private Conf<String> updatePath = Holders.simple("../update");

    public String getUpdatePath() {
        return updatePath.get();
    }

    public void setBackupPath(String updatePath) {
        // An unchanged path skips the registry. Example: "../update" to "../update" leaves it
        // alone, while "../update" to "/data/up" unregisters the old path and registers the new
        // one.
        if (!StringUtils.equals(getUpdatePath(),updatePath)) {
            ResourcePaths.unregister(getUpdatePath());
            ResourcePaths.register(updatePath);
        }
        // Stored only after the swap, because the unregister above needs getUpdatePath to still
        // return the old path.
        this.updatePath.set(updatePath);
    }
}
