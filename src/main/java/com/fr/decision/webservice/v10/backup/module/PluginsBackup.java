/*
 * Backs up the plugins directory as the plugins module. It restores through PluginBackupUtils,
 * which copies the stored files to a temporary directory and hands them to the plugin manager.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.v10.backup.utils.PluginBackupUtils;
import com.fr.stable.StableUtils;

public class PluginsBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "plugins";

    public PluginsBackup() {
        super(MODULE_NAME);
    }


    @Override
    public void autoBackup() throws Exception {
        autoBackupDir("plugins");
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        manualBackupDir("plugins", backupName);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        BackupNodeBean node = (BackupNodeBean)SystemContext.getInstance().getBackupNodeController().getById(id);
        if(node == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        // Unlike the jar module, the source is the backup folder itself, savePath/backupName, with
        // no plugins subfolder. restorePluginsWithTmpDir throws if that path does not exist.
        String srcDir = StableUtils.pathJoin((node.getSavePath()), (node.getBackupName()));
        PluginBackupUtils.restorePluginsWithTmpDir(srcDir);
    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Plugin";
    }

    @Override
    public boolean needWriteBackupFiles() {
        return false;
    }
}
