/*
 * Backs up the whole project as the project module. The ../WEB-INF directory is copied first, and
 * the database is then backed up against the node that copy produced.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;

public class ProjectBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "project";

    public ProjectBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception {
        // backupDB receives the node returned by the directory copy, so the copy has to run first.
        BackupNodeBean node = autoBackupDir("../WEB-INF");
        backupDB(node);
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        BackupNodeBean node = manualBackupDir("../WEB-INF", backupName);
        backupDB(node);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        BackupNodeBean node = (BackupNodeBean) SystemContext.getInstance().getBackupNodeController().getById(id);
        if (node == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        // Rollback passes the node only to restoreDB; this method copies no directory back.
        restoreDB(node);
    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Whole_Project";
    }


}
