package com.fr.decision.migration.configuration;

import com.fr.finedb.FineDBProperties;
import com.fr.stable.db.option.DBOption;

/**
 * 迁移的目标数据库配置：用户在迁移页面填写后先缓存在这里，开始迁移或切换时取用
 */
public class MigrationDBConfiguration {

    private static final MigrationDBConfiguration INSTANCE = new MigrationDBConfiguration();

    private volatile DBOption cachedOption;

    public static MigrationDBConfiguration getInstance() {
        return INSTANCE;
    }

    private MigrationDBConfiguration() {
    }

    /**
     * 缓存用户填写的目标数据库配置
     */
    public synchronized void updateCache(DBOption option) {
        this.cachedOption = option;
    }

    public synchronized void clearCache() {
        this.cachedOption = null;
    }

    /**
     * @return 当前正在使用的平台数据库配置
     */
    public DBOption getDefaultOption() {
        return FineDBProperties.getInstance().get();
    }

    /**
     * @return 缓存的目标数据库配置，没有时为当前配置的副本
     */
    public synchronized DBOption getCachedOption() {
        if (cachedOption == null) {
            cachedOption = getDefaultOption().copy();
        }
        return cachedOption;
    }
}
