package com.fr.decision.migration.manager.plugin;

import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.plugin.db.PluginDBManager;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 插件库（插件自己的表）的迁移
 */
public class PluginDBTransferManager extends AbstractTransferManager {

    private DBOption targetOption;

    public PluginDBTransferManager(DBOption targetOption) {
        this.targetOption = targetOption;
    }

    @Override
    protected DBContext getDBContext() throws Exception {
        if (!PluginDBManager.getInstance().isDBActive()) {
            throw new IllegalAccessException("Plugin database is not active");
        }
        return PluginDBManager.getInstance().getDbContext();
    }

    @Override
    protected DBOption getTargetDBOption() {
        return targetOption;
    }

    @Override
    protected Set<FineDBTransferHook> getProgressHooks() {
        return Collections.emptySet();
    }

    @Override
    protected Map<Class, Set<Class>> getTableRelationMap() {
        return Collections.emptyMap();
    }
}
