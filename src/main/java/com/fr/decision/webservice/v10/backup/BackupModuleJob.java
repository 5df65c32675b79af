/*
 * Scheduled job that backs up one module automatically, naming the module by the job key's name.
 * It does nothing until migration is reported complete. It then looks the module up and backs it
 * up only when that module has automatic backup turned on.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class BackupModuleJob extends FineScheduleJob {


    @Override
    public void run(JobExecutionContext context, ClusterNode node) {
        // 自动备份的时候，不需要备份所有模块，只需要备份开启了自动备份的模块
        String moduleName = context.getJobDetail().getKey().getName();
        // 只有迁移完成后才执行自动备份
        boolean isAlreadyTransferred = MigrationContext.getInstance().isAlreadyTransferred();
        if (isAlreadyTransferred) {
            doAutoBackup(moduleName);
        }
    }

    private void doAutoBackup(String moduleName) {
        try {
            ModuleBackupProvider moduleBackupProvider = BaseModuleBackup.fromModuleName(moduleName);
            if (moduleBackupProvider != null && moduleBackupProvider.isAutoBackup()) {
                // In cluster mode this job skips a module that needs the cluster proxy; outside
                // cluster mode every enabled module is backed up here.
                if (!ClusterBridge.isClusterMode() || !moduleBackupProvider.needClusterProxy()) {
                    moduleBackupProvider.autoBackup();
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup or the backup is logged here and never leaves run.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
