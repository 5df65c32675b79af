/*
 * Holds one module's backup settings, a module name and an automatic-backup switch, as Conf
 * holders on a UniqueKey base, with no shared instance accessor, so each entry is created or
 * obtained by its callers.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 模块备份配置
 */
public class ModuleBackupConfig extends UniqueKey {
    private Conf<String> moduleName;
    private Conf<Boolean> autoBackup;

    /**
     * Starts with an empty module name and automatic backup on.
     */
    public ModuleBackupConfig() {
        moduleName = Holders.simple("");
        autoBackup = Holders.simple(true);
    }

    public String getModuleName() {
        return moduleName.get();
    }

    public void setModuleName(String name) {
        this.moduleName.set(name);
    }

    public boolean isAutoBackup() {
        return autoBackup.get();
    }

    public void setAutoBackup(boolean b) {
        autoBackup.set(b);
    }

}
