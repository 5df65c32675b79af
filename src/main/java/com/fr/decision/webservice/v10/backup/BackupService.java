/*
 * Singleton service behind the global backup settings and the per-module backup actions. Global
 * settings live in BackupConfig. Reads copy them into a bean. Writes normalise the path, register
 * a changed path, save all four values in one configuration update, and reschedule jobs when the
 * frequency changed. Module actions resolve a provider by name and quietly do nothing when none is
 * found. Manual backup and rollback instead build one through BackupFactory and report success as
 * a boolean.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.config.Configuration;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.config.BackupConfigBean;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.backup.module.BackUpUtils;
import com.fr.decision.webservice.v10.backup.module.BackupFactory;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.base.ResourcePaths;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.Map;

public class BackupService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * second null check inside the lock stops two threads from each creating one.
     */
    private static volatile BackupService service = null;

    public static BackupService getInstance() {
        if (service == null) {
            synchronized (BackupService.class) {
                if (service == null) {
                    service = new BackupService();
                }
            }
        }
        return service;
    }

    private BackupService() {
    }

    public BackupConfigBean getBackupConfig() throws Exception {
        BackupConfigBean backupConfigBean = new BackupConfigBean();
        int frequency = BackupConfig.getInstance().getFrequency();
        backupConfigBean.setBackupPath(BackupConfig.getInstance().getBackupPath());
        backupConfigBean.setBackupNumber(BackupConfig.getInstance().getBackupNumber());
        backupConfigBean.setBackupMemory(BackupConfig.getInstance().getBackupMemory());
        // BackupFrequency turns the stored integer into the count and unit returned to the caller,
        // and the raw integer is returned as well.
        backupConfigBean.setNum(BackupFrequency.fromInteger(frequency).getNum());
        backupConfigBean.setUnit(BackupFrequency.fromInteger(frequency).getUnit());
        backupConfigBean.setFrequency(frequency);
        return backupConfigBean;
    }

    public void setBackupConfig(final BackupConfigBean bean) throws Exception {
        // Compared before the update below, since afterwards the stored frequency would already
        // equal the bean's and the change would go unnoticed.
        boolean needUpdate = bean.getFrequency() != BackupConfig.getInstance().getFrequency();
        final String backupPath = BackUpUtils.formatBackupPath(bean.getBackupPath());
        // A path is registered only when it differs from the saved one after leading './' are
        // stripped, so "./backup" and "backup" count as the same path.
        if (!StringUtils.equals(BackupConfig.getInstance().getBackupPath(), backupPath)) {
            ResourcePaths.register(backupPath);
        }
        // All four values are written inside one update aimed only at BackupConfig.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BackupConfig.getInstance().setBackupPath(backupPath);
                BackupConfig.getInstance().setFrequency(bean.getFrequency());
                BackupConfig.getInstance().setBackupNumber(bean.getBackupNumber());
                BackupConfig.getInstance().setBackupMemory(bean.getBackupMemory());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BackupConfig.class};
            }
        });
        if (needUpdate) {
            // Scheduled backup jobs are rebuilt only after the new frequency has been saved.
            BaseModuleBackup.updateScheduleBackupJob();
        }
    }


    public Map<String, Object> getModuleBackup(String moduleName) throws Exception {
        // An unknown module yields an empty map rather than null; otherwise the map holds the
        // auto-backup switch and both node lists.
        Map<String, Object> map = new HashMap<>();
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            map.put("autoBack", provider.isAutoBackup());
            map.put("autoBackList", provider.getAutoBackupNodes());
            map.put("manualBackList", provider.getManualBackupNodes());
        }
        return map;
    }

    public void setAutoBackup(String moduleName, boolean autoBackup) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            provider.setAutoBackup(autoBackup);
            // The audit record names the module and whether automatic backup was opened or closed.
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", provider.getModuleNameInter(), "Dec-Auto_Backup", autoBackup ? "Dec-Log_Open" : "Dec-Log_Close"));
        }
    }

    public void deleteBackupNodes(String moduleName, String[] ids) throws Exception {
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        if (provider != null) {
            provider.deleteBackupNodes(ids);
        }
    }

    public void renameBackupNode(String moduleName, String id, String newFileName) throws Exception {
        if (WebServiceUtils.containIllegalChars(CharLimitType.FILE_NAME_LIMIT, newFileName)) {
            throw new SpecialCharProhibitException();
        }
        ModuleBackupProvider provider = BaseModuleBackup.fromModuleName(moduleName);
        // A name matching no module falls back to the "jar" provider before renaming.
        if (provider == null) {
            provider = BaseModuleBackup.fromModuleName("jar");
        }
        if (provider != null) {
            provider.renameBackupNode(id, newFileName);
        }
    }

    public boolean manualBackup(String moduleName, String backupName) throws Exception {
        if (WebServiceUtils.containIllegalChars(CharLimitType.FILE_NAME_LIMIT, backupName)) {
            throw new SpecialCharProhibitException();
        }
        // Unlike the other actions, the provider comes from BackupFactory; false tells the caller
        // that no backup was made.
        ModuleBackupProvider provider = BackupFactory.createBackupModule(moduleName);
        if (provider != null) {
            provider.manualBackup(backupName);
            return true;
        }
        return false;
    }

    public boolean rollback(String moduleName, String id) throws Exception {
        ModuleBackupProvider provider = BackupFactory.createBackupModule(moduleName);
        if (provider != null) {
            // Order matters: an unnamed backup of the current state is taken first, then the
            // chosen node is restored and afterwards deleted, so the state before rollback is
            // itself kept as a backup.
            provider.manualBackup(StringUtils.EMPTY);
            provider.rollback(id);
            provider.deleteBackupNodes(new String[]{id});
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Monitor-Menu_Backup_Restore", provider.getModuleNameInter(), "Dec-Backup_File", "Dec-Log_Restore"));
            return true;
        }
        return false;
    }

}
