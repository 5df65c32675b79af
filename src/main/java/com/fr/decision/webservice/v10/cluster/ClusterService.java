/*
 * Backs the cluster management endpoints by reading and changing cluster settings through
 * ClusterBridge, the state-service detectors, FineFileServer and SyncModuleContext, converting to
 * and from the request and response beans. Passwords travel both ways: reads replace them with a
 * mask before returning, while writes either keep or restore a masked value or decrypt the
 * incoming text with TransmissionTool. File-server and status-service connection failures are
 * mostly rethrown as this package's own connection exceptions. Opening or closing the cluster and
 * changing node, strategy or protocol settings also submit an OperateMessage to the metric
 * registry. One lazily created instance is shared by all callers.
 */
package com.fr.decision.webservice.v10.cluster;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.core.message.ModuleHealthMessage;
import com.fr.decision.fileserver.FineFileServer;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.cluster.ClusterNodeBean;
import com.fr.decision.webservice.bean.cluster.FileServiceBean;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.exception.cluster.DecisionNotTransferredException;
import com.fr.decision.webservice.exception.cluster.FileServiceConnectionException;
import com.fr.decision.webservice.exception.cluster.StatusServiceConnectionException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.health.rpc.ClusterHealthTicket;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.SyncModuleContext;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.rpc.ClusterResourceAssist;
import com.fr.io.cache.config.CacheMode;
import com.fr.io.cache.config.ResourceCacheConfig;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.assist.StateServiceHealthHelper;
import com.fr.store.detector.Detector;
import com.fr.store.detector.assist.DefaultDetectorParameterCollection;
import com.fr.store.detector.assist.DetectorParameterCollection;
import com.fr.store.detector.assist.StatusServiceChangedException;
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.third.springframework.util.CollectionUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.core.config.ClusterNodeConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 集群服务
 *
 */
public class ClusterService {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ClusterService instance = null;

    /**
     * Config-map key for the password, used for masking on reads and for decrypting or restoring
     * on writes, for both the state service and the file server.
     */
    private static final String PWD_CONF_KEY = "password";

    /**
     * Config-map key whose incoming value is looked up as an attachment; when that attachment has
     * content, its UTF-8 text replaces the value.
     */
    private static final String PRV_KEY_CONF_KEY = "privateKey";

    /**
     * Value reported by getFileConsistenceMode while the file server is open; MODE_CLUSTER_SYNC is
     * reported otherwise.
     */
    private static final String MODE_FILE_SERVER = "sharing";

    private static final String MODE_CLUSTER_SYNC = "auto";

    private static final String DEC_COMMON_HELP_CONFIGURATION = "Dec-Common-Help_Configuration";
    private static final String DEC_CLUSTER_MANAGE = "Dec-Cluster_Manage";
    private static final String DEC_CLUSTER_OPEN = "Dec-Cluster_Open";
    private static final String DEC_CLUSTER_MANAGE_SET = "Dec-Cluster_Manage_Set";
    /**
     * Detector type used when the shared state service is off, or, for reads, when the health
     * helper reports it as crashed.
     */
    private static final String STANDALONE_MODE = "standalone";

    public static ClusterService getInstance() {
        if (instance == null) {
            synchronized (ClusterService.class) {
                if (instance == null) {
                    instance = new ClusterService();
                }
            }
        }
        return instance;
    }

    // Begin Cluster Bridge services

    /**
     * 获取集群的状态
     *
     * @return 集群状态
     */
    public ClusterStatus getClusterStatus() throws Exception {
        // The open flag comes from the saved cluster configuration, while running comes from the
        // live cluster mode; the two are read separately and returned side by side.
        ClusterStatus status = new ClusterStatus();
        status.setOpen(ClusterBridge.getConfig().isCluster());
        status.setRunning(ClusterBridge.isClusterMode());
        return status;
    }

    /**
     * 开启集群
     *
     * @throws Exception 集群失败
     */
    public void openCluster() throws Exception {
        // Three preconditions are checked in order: migration done, saved state service reachable,
        // and saved file-server config valid if the file server is open. The cluster flag is set
        // and the open is logged only after all three pass, so any failure leaves the flag
        // untouched.
        if (!MigrationContext.getInstance().isAlreadyTransferred()) {
            throw new DecisionNotTransferredException();
        }

        // FIXME 此处如果在集群模式下应该是独立部署吗？感觉需要细化一下需要啊，先这样吧。。。
        if (!DetectorUtils.build(StateServerConfig.getInstance().getType()).testConnection()) {
            throw new StatusServiceConnectionException();
        }
        if (FineFileServer.getInstance().isOpen() && !FineFileServer.getInstance().validateSavedConfig()) {
            throw new FileServiceConnectionException("File Server error, please check!");
        }
        ClusterBridge.getConfig().setCluster(true);
        MetricRegistry.getMetric().submit(
                OperateMessage.build(
                        DEC_COMMON_HELP_CONFIGURATION,
                        DEC_CLUSTER_MANAGE,
                        DEC_CLUSTER_OPEN,
                        "Dec-Log_Open"
                )
        );
    }

    /**
     * 关闭集群，注意，此功能在每个节点都需要运行
     *
     * @throws Exception 集群失败
     */
    public void closeCluster() throws Exception {
        // Closing only clears the flag and the calibration mark, then logs. Unlike openCluster, it
        // checks no preconditions.
        ClusterBridge.getConfig().setCluster(false);
        // 还原成未校准状态，清除校准标识
        SyncModuleContext.getFsyncContext().resetCalibrationNode();
        MetricRegistry.getMetric().submit(
                OperateMessage.build(
                        DEC_COMMON_HELP_CONFIGURATION,
                        DEC_CLUSTER_MANAGE,
                        DEC_CLUSTER_OPEN,
                        "Dec-Log_Close"
                )
        );
    }

    /**
     * 获取状态服务类
     * 远程连接，也分System和config
     * config里面有password，需要特殊处理
     *
     * @return 服务的具体内容
     */
    public StatusServiceBean getStatusService() throws Exception {
        Detector detector;
        // The saved shared type is used only when share mode is on and the state service is not
        // reported crashed. With share mode on but a crash reported, the standalone detector's
        // config is shown instead.
        if (StateServerConfig.getInstance().isShareMode() && !StateServiceHealthHelper.getInstance().isCrash()) {
            detector = DetectorUtils.build(StateServerConfig.getInstance().getType());
        } else {
            detector = DetectorUtils.build(STANDALONE_MODE);
        }
        Map<String, Object> configMap = detector.getStateServiceConfig().getConfig();
        // The mask is put whenever the map is non-empty, even if it had no password key. A
        // non-empty config therefore always comes back with one.
        if (!CollectionUtils.isEmpty(configMap)) {
            configMap.put(PWD_CONF_KEY, "********");
        }
        StatusServiceBean bean = new StatusServiceBean();
        // Open and system always come from the saved configuration, even when the config map above
        // came from the standalone fallback.
        bean.setOpen(StateServerConfig.getInstance().isShareMode());
        bean.setSystem(StateServerConfig.getInstance().getType());
        bean.setConfig(configMap);
        return bean;
    }

    /**
     * 设置状态服务
     *
     * @param bean 状态服务的配置信息
     * @throws Exception 如果设置失败
     */
    public void setStatusService(StatusServiceBean bean) throws Exception {
        Detector detector = buildDetector(bean);
        DetectorParameterCollection parameterCollection = buildDetectorParameter(bean);
        boolean duplicate;
        try {
            // Any exception from pingAndSet is logged and replaced by
            // StatusServiceConnectionException, so callers see one exception type for every
            // connection failure.
            duplicate = detector.pingAndSet(parameterCollection);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new StatusServiceConnectionException();
        }
        // A normal false result from pingAndSet is reported as StatusServiceChangedException
        // rather than as a connection failure.
        if (!duplicate) {
            throw new StatusServiceChangedException();
        }
    }

    /**
     * 测试状态服务状态
     *
     * @param bean 状态服务的配置
     * @throws Exception 链接失败
     */
    public void testStatusService(StatusServiceBean bean) throws Exception {
        Detector detector = buildDetector(bean);
        DetectorParameterCollection parameterCollection = buildDetectorParameter(bean);
        // Only pings with the submitted settings and saves nothing; unlike setStatusService,
        // exceptions from ping propagate unwrapped.
        detector.ping(parameterCollection);
    }

    /**
     * Same choice as in getStatusService, but driven only by the bean's open flag; crash state is
     * not consulted.
     */
    private Detector buildDetector(StatusServiceBean bean) {
        Detector detector;
        if (bean.isOpen()) {
            detector = DetectorUtils.build(bean.getSystem());
        } else {
            detector = DetectorUtils.build(STANDALONE_MODE);
        }
        return detector;
    }

    private DetectorParameterCollection buildDetectorParameter(StatusServiceBean bean) {
        // 需要进行特殊的处理，默认密码需要变成******
        Map<String, Object> configMap = bean.getConfig();
        // Changes the bean's own config map in place. A password recognized by isDefaultPassword
        // is replaced by the mask string; any other value is decrypted. The state-service path
        // therefore passes the mask on, while the file-server path swaps in the stored password.
        if ((!CollectionUtils.isEmpty(configMap)) && configMap.containsKey(PWD_CONF_KEY)) {
            String password = (String) configMap.get(PWD_CONF_KEY);
            if (WebServiceUtils.isDefaultPassword(password)) {
                password = "********";
            } else {
                password = TransmissionTool.decrypt(password);
            }
            configMap.put(PWD_CONF_KEY, password);
        }
        // The bean's open flag, system type and processed config are copied into a fresh parameter
        // collection for the detector.
        DetectorParameterCollection parameterCollection = new DefaultDetectorParameterCollection();
        parameterCollection.setOpen(bean.isOpen());
        parameterCollection.setSystem(bean.getSystem());
        parameterCollection.setConfig(configMap);

        return parameterCollection;
    }

    /**
     * 获取文件服务内容
     *
     * @return 文件服务bean
     */
    public FileServiceBean getFileService() throws Exception {
        FileServiceBean bean = new FileServiceBean();
        // Unlike the state-service read, the mask is applied only when a non-empty password is
        // present, so configs without one stay unchanged.
        Map<String, Object> configMap = FineFileServer.getInstance().getRepoConfigMap();
        String val = (String) configMap.get(PWD_CONF_KEY);
        if (StringUtils.isNotEmpty(val)) {
            configMap.put(PWD_CONF_KEY, "********");
        }
        bean.setOpen(FineFileServer.getInstance().isOpen());
        bean.setProtocol(FineFileServer.getInstance().getProtocol());
        bean.setWorkRoot(FineFileServer.getInstance().getWorkRoot());
        bean.setConfig(configMap);
        return bean;
    }

    /**
     * 设置文件服务
     *
     * @param bean 文件服务
     */
    public void setFileService(FileServiceBean bean) throws Exception {
        // A closed bean triggers closeLater and returns early, skipping password and key
        // processing and any connection check.
        if (!bean.isOpen()) {
            FineFileServer.getInstance().closeLater();
            return;
        }
        // Must run before open so that the repository receives the decrypted or restored password
        // and the private-key text instead of what the client sent.
        processFileServiceBean(bean);
        try {
            FineFileServer.getInstance().open(bean.getProtocol(), bean.getConfig(), bean.getWorkRoot());
        } catch (RepositoryException e) {
            throw new FileServiceConnectionException("Offer ResourceRepository failed: the host, port, username, password are wrong, or FileServer is not opened, firewall is not opened, or invalid config");
        } catch (Exception e) {
            throw new FileServiceConnectionException(e.getMessage());
        }
    }

    /**
     * 测试文件服务是否可以
     *
     * @param bean 设置的参数，远程连接类型
     */
    public void testFileService(FileServiceBean bean) throws Exception {
        // A closed bean makes the test a no-op that succeeds without contacting anything.
        if (!bean.isOpen()) {
            return;
        }
        processFileServiceBean(bean);
        try {
            FineFileServer.getInstance().test(bean.getProtocol(), bean.getConfig(), bean.getWorkRoot());
        } catch (RepositoryException e) {
            throw new FileServiceConnectionException("Offer ResourceRepository failed: the host, port, username, password are wrong, or FileServer is not opened, firewall is not opened, or invalid config");
        } catch (Exception e) {
            throw new FileServiceConnectionException(e.getMessage());
        }
    }

    public String getFileConsistenceMode() {
        // 当文件服务器开启的时候设置为sharing，否则为auto
        if (FineFileServer.getInstance().isOpen()) {
            return MODE_FILE_SERVER;
        }
        return MODE_CLUSTER_SYNC;
    }

    public void setFileServerCacheMode(String mode) {
        // Null or empty input is ignored. Otherwise the name is upper-cased before the enum
        // lookup, so "abc" is looked up as "ABC"; an unknown name fails valueOf and is rethrown as
        // FileServiceConnectionException.
        if (StringUtils.isNotEmpty(mode)) {
            try {
                SyncModuleContext.setCacheMode(CacheMode.valueOf(mode.toUpperCase()));
            } catch (Exception e) {
                throw new FileServiceConnectionException("Switch cache mode failed.\n" + e.getMessage());
            }
        }
    }

    public void setFileSyncCalibrationNode(String node) {
        try {
            // Any failure setting the calibration node is rethrown as
            // FileServiceConnectionException carrying the original message.
            SyncModuleContext.setCalibrationNode(node);
        } catch (Exception e) {
            throw new FileServiceConnectionException("Set file sync calibration node failed.\n" + e.getMessage());
        }
    }

    /**
     * 返回小写形式的构建状态
     *
     * @return 构建状态
     */
    public String getSyncContextStatus() {
        // String.valueOf turns a null status into "null", so the result is never null.
        return String.valueOf(SyncModuleContext.getBuildStatus()).toLowerCase();
    }

    public String getCacheMode() {
        // Returns the enum constant's name unchanged, whereas setFileServerCacheMode accepts any
        // letter case.
        return ResourceCacheConfig.getInstance().getMode().name();
    }

    public void refreshFileServerCache() {
        try {
            ClusterResourceAssist.getInstance().refreshCache();
        } catch (Exception e) {
            throw new FileServiceConnectionException(e.getMessage());
        }
    }

    /**
     * 获取所有的集群节点
     *
     * @return 集群节点
     */
    public List<ClusterNodeBean> getAllClusterNodes() throws Exception {
        List<ClusterNodeBean> beans = new ArrayList<ClusterNodeBean>();
        // A null node list yields an empty result list rather than null.
        List<ClusterNode> nodes = ClusterBridge.getView().listNodes();
        if (nodes != null) {
            for (ClusterNode node : nodes) {
                ClusterNodeBean bean = new ClusterNodeBean();
                bean.setAppName(node.getWebContextName());
                bean.setId(node.getID());
                bean.setNodeName(node.getName());
                bean.setHost(node.getIP());
                bean.setPort(node.getHttpPort());
                // 增加一个，看是否是校准节点
                bean.setCalibrationNode(ResourceSyncConfig.getInstance().getCalibrationNode().endsWith(node.getID()));
                // 获取一致性的消息
                NodeTrait<Map<String, ConsistentMessage>, Boolean> ct = node.getTrait(NodeTrait.Type.CONSISTENCE);
                if (ct != null) {
                    Map<String, ConsistentMessage> consistentMessageMap = ct.get();
                    // 此处需要做一个特殊处理，如果共享文件资源的信息，则需要抹掉，因为文件资源是放在 fs 当中的
                    if (!CollectionUtils.isEmpty(consistentMessageMap)) {
                        // Removal goes through the iterator to avoid
                        // ConcurrentModificationException. The RESOURCES entry is dropped only
                        // while the file server is open, and the filtered map is the one passed to
                        // the bean.
                        Iterator<Map.Entry<String, ConsistentMessage>> it = consistentMessageMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ConsistentMessage> entry = it.next();
                            if (FineFileServer.getInstance().isOpen() &&
                                    "RESOURCES".equals(entry.getKey())) {
                                it.remove();
                            }
                        }
                    }
                    bean.setConsistentMessages(consistentMessageMap);
                }

                // 获取启动时间
                NodeTrait<Long, Integer> startTimeTrait = node.getTrait(NodeTrait.Type.START_TIME);
                if (startTimeTrait != null) {
                    // The trait holds epoch milliseconds, which Date.toString renders in the JVM's
                    // default time zone.
                    bean.setStartTime(new Date(startTimeTrait.get()).toString());
                }

                // 获取模块健康检测的信息
                FineHealthDetails[] health = ClusterHealthTicket.getInstance().getNodeHealth(node.getID());
                // An empty health array leaves the bean's health map unset. Otherwise entries are
                // keyed by module type name, so a later entry for the same module replaces an
                // earlier one.
                if(health.length > 0) {
                    HashMap<String, ModuleHealthMessage> map = new HashMap<String, ModuleHealthMessage>();
                    for (FineHealthDetails fineHealthDetails : health) {
                        map.put(
                                fineHealthDetails.moduleType().name(),
                                ModuleHealthMessage.build(
                                        fineHealthDetails.moduleType().name(),
                                        fineHealthDetails.getLevel(),
                                        fineHealthDetails.getDetail()
                                )
                        );
                    }
                    bean.setModuleHealthMessage(map);
                }

                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * 设置指定节点的信息
     *
     * @param bean 节点信息
     */
    public void setClusterNode(final ClusterNodeBean bean) throws Exception {
        // The name, IP and port setters and the log submission all run inside one configuration
        // update bound to ClusterNodeConfig, rather than as separate calls.
        Configurations.update(new WorkerAdaptor(ClusterNodeConfig.class) {
            @Override
            public void run() {
                ClusterBridge.setNodeName(bean.getId(), bean.getNodeName());
                ClusterBridge.setNodeIP(bean.getId(), bean.getHost());
                ClusterBridge.setNodHttpPort(bean.getId(), bean.getPort());
                MetricRegistry.getMetric().submit(
                        OperateMessage.build(
                                DEC_COMMON_HELP_CONFIGURATION,
                                DEC_CLUSTER_MANAGE,
                                DEC_CLUSTER_MANAGE_SET,
                                "Dec-Log_Update"
                        )
                );
            }
        });
    }

    /**
     * 获取指定节点的 ip 地址，用于填充内容
     *
     * @param nodeId 节点的id
     * @return 列表结果
     * @throws Exception exception
     */
    public List<String> getAvailableAddresses(String nodeId) throws Exception {
        // An unknown node, a missing address trait and a null address list all produce an empty
        // list, so callers never receive null.
        ClusterNode node = ClusterBridge.getView().getNodeById(nodeId);
        if (node != null) {
            NodeTrait<List<String>, Boolean> trait = node.getTrait(NodeTrait.Type.ADDRESS);
            if (trait != null) {
                List<String> addresses = trait.get();
                return addresses != null ? addresses : new ArrayList<String>();
            }
        }
        return new ArrayList<String>();
    }

    /**
     * 设置集群选择策略
     *
     * @param strategy strategy
     * @throws Exception e
     */
    public void setNCSelectionStrategy(String strategy) throws Exception {
        // The log is submitted only after the strategy is parsed and set without an exception, so
        // a failed parse changes nothing and logs nothing.
        ClusterBridge.getConfig().setNCSelectionStrategy(ClusterNCSelectionStrategy.parse(strategy));
        MetricRegistry.getMetric().submit(
                OperateMessage.build(
                        DEC_COMMON_HELP_CONFIGURATION,
                        DEC_CLUSTER_MANAGE,
                        DEC_CLUSTER_MANAGE_SET,
                        "Dec-Log_Update"
                )
        );
    }

    public String getNCSelectionStrategy() throws Exception {
        // Returns the enum constant's name, the same text form that setNCSelectionStrategy passes
        // to parse.
        return ClusterBridge.getConfig().getNCSelectionStrategy().name();
    }

    public void setConnectionProtocol(String protocol) throws Exception {
        // Same order as setNCSelectionStrategy: parse and set first, and log only after the
        // protocol is set without an exception.
        ClusterBridge.getConfig().setProtocol(ClusterConnectionProtocol.parse(protocol));
        MetricRegistry.getMetric().submit(
                OperateMessage.build(
                        DEC_COMMON_HELP_CONFIGURATION,
                        DEC_CLUSTER_MANAGE,
                        DEC_CLUSTER_MANAGE_SET,
                        "Dec-Log_Update"
                )
        );
    }

    public String getConnectionProtocol() throws Exception {
        return ClusterBridge.getConfig().getProtocol().name();
    }

    // 主要是处理文件服务的信息
    private void processFileServiceBean(FileServiceBean bean) throws Exception {
        // Rewrites the bean's config map in place; a null map is left alone, and each key is
        // processed only when present.
        Map<String, Object> map = bean.getConfig();
        if (map != null) {
            if (map.containsKey(PWD_CONF_KEY)) {
                String password = processFileServerPassword((String) map.get(PWD_CONF_KEY));
                map.put(PWD_CONF_KEY, password);
            }
            if (map.containsKey(PRV_KEY_CONF_KEY)) {
                map.put(PRV_KEY_CONF_KEY, processFileServerPrivateKey((String) map.get(PRV_KEY_CONF_KEY)));
            }
        }
    }

    private String processFileServerPassword(String password) {
        // When the client returns the masked default (as getFileService shows it), the stored
        // password is reused if the current config has one, so an unchanged form keeps the current
        // password. Without a stored one the mask itself is kept, and any other value is
        // decrypted.
        if (WebServiceUtils.isDefaultPassword(password)) {
            Map<String, Object> existConfig = FineFileServer.getInstance().getRepoConfigMap();
            if (!existConfig.isEmpty() && existConfig.containsKey(PWD_CONF_KEY)) {
                return (String) existConfig.get(PWD_CONF_KEY);
            }
            return password;
        }
        return TransmissionTool.decrypt(password);
    }

    private String processFileServerPrivateKey(String privateKey) {
        // Returns the input unchanged when it is empty, no attachment is found, or the attachment
        // is empty. Otherwise the attachment's bytes are decoded as UTF-8 and returned.
        if (StringUtils.isNotEmpty(privateKey)) {
            Attachment prvKeyFile = AttachmentSource.getAttachment(privateKey);
            if (prvKeyFile != null) {
                byte[] content = prvKeyFile.getBytes();
                if (ArrayUtils.isNotEmpty(content)) {
                    return new String(content, StandardCharsets.UTF_8);
                }
            }
        }
        return privateKey;
    }

    // end cluster bridge

    //Begin ClusterLockManager

    /**
     * 打印出cluster lock相关的信息
     *
     * @return dump
     * @throws Exception e
     */
    public String dumpClusterLocks() throws Exception {
        // The info line is written before dumping so that each manual inspection leaves a trace in
        // the log.
        FineLoggerFactory.getLogger().info("Manually operate the cluster lock, printLocks");
        return ClusterBridge.getLockFactory().dump();
    }

    /**
     * 释放所有的集群锁
     *
     * @throws Exception e
     */
    public void releaseClusterLocks() throws Exception {
        FineLoggerFactory.getLogger().info("Manually operate the cluster lock, unlock all");
        // The manual release is logged first, so the record exists even if releaseLocks throws.
        ClusterBridge.getLockFactory().releaseLocks();
    }

    // end ClusterLockManager
}
