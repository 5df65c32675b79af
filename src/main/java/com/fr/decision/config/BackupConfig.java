/*
 * Holds the database backup settings: storage path, automatic frequency, how many backups to keep,
 * a memory threshold, custom key and value lengths, and a map of ModuleBackupConfig keyed by
 * module name. initialize runs the parent setup and then registers the current backup path with
 * ResourcePaths. The path registered is the one in effect at that moment; setBackupPath does not
 * register a new path.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.decision.webservice.v10.backup.BackupFrequency;
import com.fr.io.base.ResourcePaths;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据库备份配置
 */
public class BackupConfig extends DefaultConfiguration {

    /**
     * Defaults for the number of backups kept (5) and the memory threshold (1024).
     */
    private final static int MAX_BACKUP_NUM = 5;
    private final static int MAX_BACKUP_MEMORY = 1024;

    /**
     * Default custom key length is 1500 and default value length is 65536.
     */
    private final static int DEFAULT_KEY_LENGTH = 1500;
    private final static int DEFAULT_VALUE_LENGTH = 65536;
    // 作为一个单例提供
    private static volatile BackupConfig config = null;

    /**
     * Stores the ConfigContext instance in the static field on first call, and later calls reuse
     * it.
     */
    public static BackupConfig getInstance() {
        if (config == null) {
            config = (BackupConfig) ConfigContext.getConfigInstance(BackupConfig.class);
        }
        return config;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Runs after super.initialize, so getBackupPath reads the value the parent setup has in
        // place.
        ResourcePaths.register(getBackupPath());
    }

    private Conf<Integer> customKeyLength = Holders.simple(DEFAULT_KEY_LENGTH);
    private Conf<Integer> customValueLength = Holders.simple(DEFAULT_VALUE_LENGTH);
    // 配置备份文件存储路径
    private Conf<String> backupPath = Holders.simple("../backup");
    // 配置自动备份频率, 默认1周一次
    private Conf<Integer> frequency = Holders.simple(BackupFrequency.ONE_WEEK.getValue());
    // 配置最大备份份数
    private Conf<Integer> backupNumber = Holders.simple(MAX_BACKUP_NUM);
    // 配置最大内存提前备份
    private Conf<Integer> backupMemory = Holders.simple(MAX_BACKUP_MEMORY);

    /**
     * The map keeps modules in insertion order and is keyed by each config's module name.
     */
    private ObjectMapConf<Map<String, ModuleBackupConfig>> moduleBackup
            = Holders.objMap(new LinkedHashMap<String, ModuleBackupConfig>(), String.class, ModuleBackupConfig.class, true);

    public String getBackupPath() {
        return backupPath.get();
    }

    public void setBackupPath(String backupPath) {
        this.backupPath.set(backupPath);
    }

    public int getFrequency() {
        return frequency.get();
    }

    public void setFrequency(int frequency) {
        this.frequency.set(frequency);
    }

    public int getBackupNumber() {
        return backupNumber.get();
    }

    public void setBackupNumber(int backupNumber) {
        this.backupNumber.set(backupNumber);
    }

    public int getBackupMemory() {
        return this.backupMemory.get();
    }

    public void setBackupMemory(int backupMemory) {
        this.backupMemory.set(backupMemory);
    }

    /**
     * Looks up by the same module name that setModuleBackupConfig used as the key.
     */
    public ModuleBackupConfig getModuleBackupConfig(String moduleName) {
        return moduleBackup.get(moduleName);
    }

    public void setModuleBackupConfig(ModuleBackupConfig config) {
        // The first config stored for a module name wins; for example, storing A and then B for
        // module x leaves getModuleBackupConfig("x") returning A.
        if (!moduleBackup.containsKey(config.getModuleName())) {
            this.moduleBackup.put(config.getModuleName(), config);
        }
    }

    public void setCustomKeyLength(int length) {
        this.customKeyLength.set(length);
    }

    public int getCustomKeyLength() {
        return this.customKeyLength.get();
    }

    public void setCustomValueLength(int length) {
        this.customValueLength.set(length);
    }


    public int getCustomValueLength() {
        return this.customValueLength.get();
    }
}
