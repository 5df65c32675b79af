/*
 * Declares the operations a backup module offers: automatic and manual backups, rollback to a
 * stored backup node by id, and listing, deleting and renaming backup nodes. It also covers
 * building the auto and manual backup paths, the auto backup flag and its scheduled job, and
 * fetching a remote resource into a local path. The jar cluster module holds a proxy of this type
 * and forwards its calls through it.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.third.v2.org.quartz.JobKey;

import java.util.List;

public interface ModuleBackupProvider {

    public boolean needClusterProxy() throws Exception;

    public void autoBackup() throws Exception;

    public void manualBackup(String backupName) throws Exception;

    /**
     * This overload takes an explicit list of files and a save path in addition to the backup
     * name.
     */
    public void manualBackup(List<String> file, String backupName, String savePath) throws Exception;

    public String getModuleName();

    public void rollback(String id) throws Exception;

    public List<BackupNodeBean> getAutoBackupNodes() throws Exception;

    public List<BackupNodeBean> getManualBackupNodes() throws Exception;

    public List<BackupNodeBean> getManualBackupNodesByModuleName(String moduleName) throws Exception;

    public String getModuleNameInter();

    public boolean isAutoBackup();

    public void setAutoBackup(boolean autoBackup);

    public void deleteBackupNodes(String[] ids) throws Exception;

    public void deleteBackupNodes(String savePath, String[] ids) throws Exception;

    public void renameBackupNode(String nodeId, String backupName) throws Exception;

    public String createAutoBackupPath();

    public String createManualBackupPath();

    public void setModuleConfig() throws Exception;

    /**
     * 在定时任务列表中添加备份模块自动备份定时任务
     *
     * @param jobKey 该定时任务的key
     * @throws Exception 可能会抛出异常
     */
    public void addScheduleJob(JobKey jobKey) throws Exception;

    /**
     * 从远程地址获取资源并写入本地路径
     *
     * @param file    本地路径
     * @param fileUrl 远程地址
     * @throws Exception 可能抛异常
     */
    public void updateResource(String file, String fileUrl) throws Exception;
}
