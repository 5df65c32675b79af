/*
 * Supplies registration and license information, either from the local node or, in cluster mode,
 * routed to other nodes over RPC. getInstance returns the local singleton or, when ClusterBridge
 * reports cluster mode, the cluster wrapper. That wrapper builds an RPC proxy around the local
 * singleton when the cluster calls approach on it. Each query then sets a shared switcher to a
 * node id and calls through the proxy, or, given an empty node id, walks every Member node and
 * merges the results. The local methods read the license from FRCoreContext and build beans or
 * status maps, and a successful registration ends in informRegisterSuccess.
 */
package com.fr.decision.webservice.v10.register.info.impl;

import Sense4.Elite4;

import com.fr.base.version.VersionInfoTableData;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.bean.register.RegisterGenericBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterCloudFailBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterLocalPairInfo;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.register.info.RegisterInfoCombiner;
import com.fr.decision.webservice.v10.register.info.RegisterInfoProvider;
import com.fr.decision.webservice.v10.register.utils.RegisterInfoUtil;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerBridge;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责进行注册信息的获取
 *
 */
public class RegisterInfoProviderImpl implements RegisterInfoProvider {
    /**
     * Local singleton. The cluster wrapper also uses it as the target object of its RPC proxy, so
     * both paths run this same logic on whichever node is targeted.
     */
    private static RegisterInfoProvider instance = new RegisterInfoProviderImpl();

    /**
     * 获取注册信息提供方实例
     *
     * @return 注册信息提供方
     */
    public static RegisterInfoProvider getInstance() {
        // Cluster mode is checked on every call rather than cached, so the provider returned
        // follows the current mode.
        if (ClusterBridge.isClusterMode()) {
            return RegisterInfoClusterProvider.clusterInstance;
        }

        return instance;
    }

    /**
     * Hands the cluster wrapper to the cluster lifecycle as a ClusterTicket. Its proxy only exists
     * after approach has been called on it.
     */
    public static ClusterTicket getClusterTicket() {
        return RegisterInfoClusterProvider.clusterInstance;
    }

    @Override
    public JSONObject getRegisterInfoToExport(String nodeId) throws Exception {

        VersionInfoTableData versionInfoTableData = new VersionInfoTableData();

        // The version table is read as key/value rows: column 0 becomes the JSON key and column 1
        // its value. For example, a row holding "Re-AppName" and a name becomes appJson's
        // Re-AppName entry.
        DataModel dataModel = versionInfoTableData.createDataModel(Calculator.createCalculator());

        JSONObject appJson = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);

        int rowCount = dataModel.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            appJson.put(String.valueOf(dataModel.getValueAt(i, 0)), dataModel.getValueAt(i, 1));
        }

        JSONObject registerJson = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);

        // The table holds all server MAC addresses in one newline-separated string, and only the
        // first is exported.
        String macAddresses = appJson.getString("Re-all-server-mac");
        putFirstNonNullMacAddress(registerJson, macAddresses);

        registerJson.put("machinecode", appJson.getString("Re-uuid-in-system"));

        registerJson.put("appname", appJson.getString("Re-AppName"));

        registerJson.put("version", appJson.getString("Re-system-version"));

        // The build number is read directly rather than from the version table.
        registerJson.put("buildno", GeneralUtils.readFullBuildNO());

        return registerJson;
    }

    @Override
    public RegisterGenericBean<RegisterBean> getRegisterInfo(String nodeId) throws Exception {
        License license = FRCoreContext.getLicense();
        RegisterBean registerBean = new RegisterBean();


        // Status, config, version and function data are all built by RegisterInfoUtil from the
        // current registration state.
        registerBean.setRegisterStatus(RegisterInfoUtil.generateRegisterStatusInfo());
        registerBean.setRegisterConfigInfo(RegisterInfoUtil.generateRegisterConfigInfo());
        registerBean.setVersionInfo(RegisterInfoUtil.generateRegisterVersionInfo());
        registerBean.setFunctionList(RegisterInfoUtil.generateFunctions());
        // On a trial license the plugin table is hidden and the plugin info list is never built,
        // so that field stays unset.
        boolean isShowPlugin = !license.isOnTrial();
        registerBean.setShowPluginTable(isShowPlugin);
        if (isShowPlugin) {
            registerBean.setPluginRegisterInfo(RegisterInfoUtil.generatePluginRegisterInfoList());
        }

        return new RegisterGenericBean<>(registerBean);
    }

    @Override
    public RegisterGenericBean<Map<String, Object>> getLicRegisterResult(String nodeId) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        License license = FRCoreContext.getLicense();
        // Any non-trial license is reported as a successful registration.
        if (!license.isOnTrial()) {
            result.put("status", "success");
            try {
                // With a nonzero user-level limit, a KickOutUser event is fired for every online
                // user name except those on the admin list. Each carries a
                // UserNotAvailableException.
                if (license.maxDecisionUserLevel() != 0) {
                    Set<String> usernames = SystemService.getInstance().getSystemOnlineUserNames();
                    // 不踢出Admin用户
                    usernames.removeAll(UserService.getInstance().getAdminUserNameList());

                    EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserNotAvailableException(), usernames.toArray(new String[0])));
                }

            } catch (Exception e) {
                // A failure while kicking users is only logged. The status stays "success" and
                // informRegisterSuccess still runs.
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }

            informRegisterSuccess();
        } else {
            result.put("status", "failed");
            // The reason text is chosen by getFailedReason and is also written to the error log.
            result.put("reason", getFailedReason(license));
            FineLoggerFactory.getLogger().error("Register failed:" + result.get("reason"));
        }

        return new RegisterGenericBean<Map<String, Object>>(result);
    }

    @Override
    public RegisterGenericBean<Boolean> validateDongleLicense(String nodeId) throws Exception {
        try {
            // Dongle data counts as valid only when it is non-null and non-empty, so a zero-length
            // array gives false. Any Throwable, errors included, is logged and reported as false
            // instead of being thrown.
            byte[] bytes = Elite4.readBytesFromElitee4();
            boolean readData = bytes != null && bytes.length != 0;
            return new RegisterGenericBean<>(readData);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new RegisterGenericBean<>(false);
    }

    @Override
    public RegisterGenericBean<Map<String, Object>> getServerRegisterResult(String nodeId) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();

        // The status value is copied to the result as is. Only an exact match of "FAILED" is
        // treated as failure.
        JSONObject status = CloudServerBridge.getConnector().getStatus();
        result.put("status", status.optString("status"));
        if ("FAILED".equals(status.optString("status"))) {
            if (status.has("message")) {
                // The message is read from a second getStatus call, not from the status object
                // fetched above.
                String reason = CloudServerBridge.getConnector().getStatus().optString("message");
                // A known cloud error message maps to its specific failure reason. An unrecognized
                // one (null info) is passed through as the raw message.
                RegisterLocalPairInfo info = RegisterCloudFailBean.CloudFailErrorMsg.buildSpecInfo(reason);
                String resultReason = info == null ? reason : info.getFailedReason();
                result.put("reason", resultReason);
            } else {
                // When there is no message, the localized connection-failed text is used.
                result.put("reason", InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Connect_Failed"));
            }
            FineLoggerFactory.getLogger().error("Register failed:" + result.get("reason"));
        } else {
            // Every status other than "FAILED" is treated as success.
            informRegisterSuccess();
        }

        return new RegisterGenericBean<Map<String, Object>>(result);
    }

    private void putFirstNonNullMacAddress(JSONObject jo, String macAddresses) {
        // A non-empty string is split on "\n" and its first piece kept, so "A\nB" gives "A". An
        // empty string writes "". A string of only newlines splits to an empty array, and then no
        // macaddress key is written at all.
        if (StringUtils.isNotEmpty(macAddresses)) {
            String[] macAddressArray = macAddresses.split("\n");
            if (ArrayUtils.isNotEmpty(macAddressArray)) {
                jo.put("macaddress", macAddressArray[0]);
            }
        } else {
            jo.put("macaddress", "");
            FineLoggerFactory.getLogger().debug("MacAddress is empty");
        }
    }

    /**
     * One call to run against a single node id. The cluster wrapper wraps each per-node method in
     * one so getTargetClusterBean can run it for one node or for every member.
     */
    public interface MethodArg<T> {
        T execute(String nodeId) throws Exception;
    }

    /**
     * 集群方式，注册信息提供方，需要做好节点间的切换
     */
    private static class RegisterInfoClusterProvider implements RegisterInfoProvider, ClusterTicket {
        /**
         * Shared instance returned by both getInstance and getClusterTicket.
         */
        private static RegisterInfoClusterProvider clusterInstance = new RegisterInfoClusterProvider();
        /**
         * A single routing target shared by all calls. Each per-node call must set it immediately
         * before invoking controller, because the proxy sends the call to whatever node it
         * currently names.
         */
        private RPCTargetSwitcher switcher = new RPCTargetSwitcher();
        /**
         * Null until approach runs and set back to null by onLeft. Every query method needs
         * approach to have run first.
         */
        private RegisterInfoProvider controller = null;

        @Override
        public void beforeJoin() {

        }

        @Override
        @SuppressWarnings("unchecked")
        public void approach(ClusterToolKit toolKit) {
            // Wraps the local singleton in an RPC proxy that uses the switcher as its invoke
            // strategy, so each method call goes to the currently targeted node.
            controller = (RegisterInfoProvider) toolKit.getRPCProxyFactory().
                    newBuilder(instance).
                    setCustomInvokeStrategy(switcher).
                    build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {

        }

        @Override
        public void afterJoin() {

        }

        @Override
        public void onLeft() {
            // Drops the proxy when this node leaves the cluster.
            controller = null;
        }

        public JSONObject getRegisterInfoToExport(String nodeId) throws Exception {
            // A given node id queries only that node. An empty id gathers export info from every
            // Member node through RegisterInfoCombinerImpl, which receives the same switcher and
            // proxy to do its own targeting.
            if (StringUtils.isNotEmpty(nodeId)) {
                switcher.setTarget(nodeId);
                return controller.getRegisterInfoToExport(nodeId);
            } else {
                List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                    @Override
                    public boolean accept(ClusterNode snode) {
                        // Only nodes in Member state are queried.
                        return snode.getState() == ClusterNodeState.Member;
                    }
                });

                RegisterInfoCombiner combiner = new RegisterInfoCombinerImpl(switcher, controller);

                return combiner.combineClusterInfo(nodes);
            }

        }

        @Override
        public RegisterGenericBean<RegisterBean> getRegisterInfo(String nodeId) throws Exception {
            // The executor defers the per-node call so getTargetClusterBean can choose which node
            // ids to run it for.
            MethodArg<RegisterGenericBean<RegisterBean>> executor = new MethodArg<RegisterGenericBean<RegisterBean>>() {
                @Override
                public RegisterGenericBean<RegisterBean> execute(String nodeId) throws Exception {
                    return getTargetNodeBeanRegisterInfo(nodeId);
                }
            };
            return getTargetClusterBean(nodeId, executor);
        }

        @Override
        public RegisterGenericBean<Map<String, Object>> getLicRegisterResult(String nodeId) throws Exception {
            MethodArg<RegisterGenericBean<Map<String, Object>>> executor = new MethodArg<RegisterGenericBean<Map<String, Object>>>() {
                @Override
                public RegisterGenericBean<Map<String, Object>> execute(String nodeId) throws Exception {
                    return getTargetNodeLicRegisterResult(nodeId);
                }
            };
            return getTargetClusterBean(nodeId, executor);
        }

        @Override
        public RegisterGenericBean<Boolean> validateDongleLicense(String nodeId) throws Exception {
            MethodArg<RegisterGenericBean<Boolean>> executor = new MethodArg<RegisterGenericBean<Boolean>>() {
                @Override
                public RegisterGenericBean<Boolean> execute(String nodeId) throws Exception {
                    return getTargetNodeDongleRegisterResult(nodeId);
                }
            };
            return getTargetClusterBean(nodeId, executor);
        }

        @Override
        public RegisterGenericBean<Map<String, Object>> getServerRegisterResult(String nodeId) throws Exception {
            MethodArg<RegisterGenericBean<Map<String, Object>>> executor = new MethodArg<RegisterGenericBean<Map<String, Object>>>() {
                @Override
                public RegisterGenericBean<Map<String, Object>> execute(String nodeId) throws Exception {
                    return getTargetNodeServerRegisterResult(nodeId);
                }
            };
            return getTargetClusterBean(nodeId, executor);
        }

        /**
         * Runs the executor for one node or for all Member nodes and merges the results. A failing
         * single-node call is caught by the outer handler, logged as an error, and yields an empty
         * bean instead of an exception.
         */
        private <T> RegisterGenericBean<T> getTargetClusterBean(String nodeId, MethodArg<RegisterGenericBean<T>> executor) {
            RegisterGenericBean<T> beans = new RegisterGenericBean<T>();
            try {
                if (StringUtils.isNotEmpty(nodeId)) {
                    return executor.execute(nodeId);
                } else {
                    List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                        @Override
                        public boolean accept(ClusterNode node) {
                            return node.getState() == ClusterNodeState.Member;
                        }
                    });
                    // 跳过获取失败的节点
                    for (ClusterNode node : nodes) {
                        // A node that fails is logged at debug level and skipped, so the others
                        // still contribute. With three members and one unreachable, the bean holds
                        // results added from the other two.
                        try {
                            RegisterGenericBean<T> targetNodeBean = executor.execute(node.getID());
                            beans.addRegisterGenericBean(targetNodeBean);
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().debug("cluster transport is not available", e);
                        }
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            // May be empty if every node failed or no Member nodes were found.
            return beans;
        }

        private RegisterGenericBean<RegisterBean> getTargetNodeBeanRegisterInfo(String nodeId) throws Exception {
            // Routes the proxied call to nodeId. The next line must follow directly, since the
            // switcher target is shared.
            switcher.setTarget(nodeId);
            RegisterGenericBean<RegisterBean> bean = controller.getRegisterInfo(nodeId);
            return bean;

        }

        private RegisterGenericBean<Map<String, Object>> getTargetNodeLicRegisterResult(String nodeId) throws Exception {
            switcher.setTarget(nodeId);
            return controller.getLicRegisterResult(nodeId);
        }

        private RegisterGenericBean<Boolean> getTargetNodeDongleRegisterResult(String nodeId) throws Exception {
            switcher.setTarget(nodeId);
            return controller.validateDongleLicense(nodeId);
        }

        private RegisterGenericBean<Map<String, Object>> getTargetNodeServerRegisterResult(String nodeId) throws Exception {
            switcher.setTarget(nodeId);
            return controller.getServerRegisterResult(nodeId);
        }
    }

    private String getFailedReason(License license) {
        String failedReasonPrefix = "";
        // Any mismatch in version, UUID, MAC address or app name takes precedence. For example, a
        // multi-server license whose app name mismatches reports the not-match text. The format
        // text is the fallback when neither case applies.
        if (!license.isVersionMatch() || !license.isUUIDMatch() || !license.isMacAddressMatch() || !license.isAppNameMatch()) {
            failedReasonPrefix = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Failed_License_Not_Match");
        } else if (license.isMultiServer()) {
            failedReasonPrefix = InterProviderFactory.getFrontProvider().getLocText("Dec-Failed-Lic_Multi_Server");
        } else {
            failedReasonPrefix = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Failed_License_Format_Not_Match");
        }
        return failedReasonPrefix;
    }

    private void informRegisterSuccess() {
        // Single login is initialized on every success, before either early return below.
        RegisterService.getInstance().initSingleLogin();
        // The super-role message that the system database has not been transferred is only sent
        // when migration has not happened and the license is not temporary.
        if (MigrationContext.getInstance().isAlreadyTransferred()) {
            return;
        }
        if (FRCoreContext.getLicense().isTemp()) {
            return;
        }
        MessageService.getInstance().sendMessage2SupperRole(
                InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_System_DB_Not_Transferred"),
                "system/db",
                MessageUrlType.MODULE
        );
    }

}
