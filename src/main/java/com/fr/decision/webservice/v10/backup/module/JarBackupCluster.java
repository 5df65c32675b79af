/*
 * Forwards jar backup calls to a cluster ticket proxy obtained from BackupFactory, and chooses on
 * each call which nodes receive it. Backups go to the node this instance runs on, which the
 * constructor captures once. Rollback and resource updates are sent to all nodes. Each method sets
 * the ticket's target switcher first and then invokes the proxy; when no proxy can be obtained,
 * the call does nothing.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;

public class JarBackupCluster extends BaseModuleBackup {
    public static final String MODULE_NAME = "jar-cluster";

    private ClusterNode currentNode;

    private ModuleBackupProvider jarBackup;

    public JarBackupCluster() {
        super(MODULE_NAME);

        //初始化currentNode
        currentNode = ClusterBridge.getView().getCurrent();
    }

    /**
     * Fetches the proxy lazily. A null result is logged and stays in the field, so the next call
     * asks the factory again.
     */
    private ModuleBackupProvider getJarBackup() {
        if (jarBackup == null) {
            jarBackup = BackupFactory.getJarBackupClusterTicket().getProxy();

            synchronized (this) {
                if (jarBackup == null) {
                    FineLoggerFactory.getLogger().error("Error happens when getting the cluster Ticket proxy");
                }
            }
        }

        return jarBackup;
    }

    @Override
    public void autoBackup() throws Exception {
        //只有集群下，才进行自动备份
        if (ClusterBridge.isClusterMode()) {
            // Outside cluster mode an automatic backup does nothing, but manualBackup below has no
            // such check and always targets the current node.
            String nodeId = currentNode.getID();
            BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setTarget(nodeId);

            ModuleBackupProvider moduleBackupProvider = getJarBackup();
            if (moduleBackupProvider != null) {
                moduleBackupProvider.autoBackup();
            }
        }
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        String nodeID = currentNode.getID();
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setTarget(nodeID);

        ModuleBackupProvider moduleBackupProvider = getJarBackup();
        if (moduleBackupProvider != null) {
            moduleBackupProvider.manualBackup(backupName);
        }
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        // Rollback and updateResource switch the ticket to invoke all nodes instead of a single
        // target before calling the proxy.
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setInvokeAll();

        ModuleBackupProvider moduleBackupProvider = getJarBackup();
        if (moduleBackupProvider != null) {
            moduleBackupProvider.rollback(id);
        }
    }

    @Override
    public void updateResource(String file, String fileUrl) throws Exception {
        BackupFactory.getJarBackupClusterTicket().getRPCTargetSwitcher().setInvokeAll();

        ModuleBackupProvider moduleBackupProvider = getJarBackup();
        if (moduleBackupProvider != null) {
            moduleBackupProvider.updateResource(file, fileUrl);
        }
    }
}
