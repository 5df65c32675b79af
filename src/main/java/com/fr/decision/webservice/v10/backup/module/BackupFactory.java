package com.fr.decision.webservice.v10.backup.module;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;

/**
 * 按模块名创建备份模块。需要在集群各节点执行的模块（jar）在集群模式下换成集群版本，
 * 集群版本通过 jar 备份的集群票据把调用转发到目标节点。
 */
public class BackupFactory {

    private static final JarBackupClusterTicket JAR_BACKUP_CLUSTER_TICKET = new JarBackupClusterTicket();

    /**
     * @param moduleName 模块名：config、jar、jar-cluster、plugins、project
     * @return 备份模块，模块名未知时为 null
     */
    public static ModuleBackupProvider createBackupModule(String moduleName) throws Exception {
        ModuleBackupProvider provider = create(moduleName);
        if (provider != null && !(provider instanceof JarBackupCluster)
                && provider.needClusterProxy() && ClusterBridge.isClusterMode()) {
            return new JarBackupCluster();
        }
        return provider;
    }

    /**
     * @return jar 备份的集群票据
     */
    public static JarBackupClusterTicket getJarBackupClusterTicket() {
        return JAR_BACKUP_CLUSTER_TICKET;
    }

    private static ModuleBackupProvider create(String moduleName) {
        if (ConfigBackup.MODULE_NAME.equals(moduleName)) {
            return new ConfigBackup();
        }
        if (JarBackup.MODULE_NAME.equals(moduleName)) {
            return new JarBackup();
        }
        if (JarBackupCluster.MODULE_NAME.equals(moduleName)) {
            return new JarBackupCluster();
        }
        if (PluginsBackup.MODULE_NAME.equals(moduleName)) {
            return new PluginsBackup();
        }
        if (ProjectBackup.MODULE_NAME.equals(moduleName)) {
            return new ProjectBackup();
        }
        return null;
    }

    /**
     * jar 备份的集群票据：加入集群后生成指向 jar 备份的远程调用代理，
     * 调用目标由 RPCTargetSwitcher 决定（某个节点或全部节点）
     */
    public static class JarBackupClusterTicket extends ClusterTicketAdaptor {

        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();

        private final ModuleBackupProvider local = new JarBackup();

        private volatile ModuleBackupProvider proxy;

        @Override
        public void approach(ClusterToolKit toolKit) {
            proxy = (ModuleBackupProvider) toolKit.getRPCProxyFactory()
                    .newBuilder(local)
                    .setCustomInvokeStrategy(switcher)
                    .build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {
            // 备份数据不需要追赶
        }

        @Override
        public void onLeft() {
            proxy = null;
        }

        /**
         * @return 远程调用代理；未加入集群时直接是本节点的 jar 备份
         */
        public ModuleBackupProvider getProxy() {
            ModuleBackupProvider current = proxy;
            return current == null ? local : current;
        }

        public RPCTargetSwitcher getRPCTargetSwitcher() {
            return switcher;
        }
    }
}
