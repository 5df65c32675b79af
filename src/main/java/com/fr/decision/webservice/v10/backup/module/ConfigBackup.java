/*
 * Backs up and restores the platform configuration under the module name "config", saving the
 * "resources" directory and the configuration databases into the same backup node.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.StableUtils;

public class ConfigBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "config";

    public ConfigBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception{
        // The file copy creates the node first, so backupDB can write into its folder and delete
        // it if the database step fails.
        BackupNodeBean node = autoBackupDir("resources");
        backupDB(node);
    }

    @Override
    public void rollback(String id) throws Exception{
        BackupNodeBean node = SystemContext.getInstance().getBackupNodeController().getById(id);
        if (node == null){
            throw new Exception("Non-existent backup node: " + id);
        }
        restoreDB(node);
        String srcDir = StableUtils.pathJoin(node.getSavePath(), node.getBackupName(), "resources");
        rollbackModule("resources", srcDir, node);
    }


    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Config";
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        BackupNodeBean node = manualBackupDir("resources", backupName);
        backupDB(node);
    }

    @Override
    public String getModuleName(){
        return MODULE_NAME;
    }

    @Override
    public boolean needCheckFilesNotEmpty(){
        return false;
    }

}
