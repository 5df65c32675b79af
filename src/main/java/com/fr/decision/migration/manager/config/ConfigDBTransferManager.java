package com.fr.decision.migration.manager.config;

import com.fr.config.BaseDBEnv;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 配置库（平台配置项所在的表）的迁移
 */
public class ConfigDBTransferManager extends AbstractTransferManager {

    private DBOption targetOption;

    public ConfigDBTransferManager(DBOption targetOption) {
        this.targetOption = targetOption;
    }

    @Override
    protected DBContext getDBContext() throws Exception {
        DBContext context = BaseDBEnv.getDBContext();
        if (context == null) {
            throw new IllegalAccessException("Config database is not available");
        }
        return context;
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
