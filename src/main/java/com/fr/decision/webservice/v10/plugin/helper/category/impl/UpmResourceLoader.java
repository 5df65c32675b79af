/*
 * Serves the upm/plugin_web.html store page, keeping its installed version in the server
 * preference config and looking up the latest version in the cloud. install unpacks the archive
 * through the base class and then records the latest version as installed. checkNewVersion
 * compares the two with a dotted-number comparison. Cluster handling mirrors the scripts loader:
 * once the cluster callback builds an RPC proxy, download and install repeat on each member node
 * while checks and rendering stay local.
 */
package com.fr.decision.webservice.v10.plugin.helper.category.impl;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.config.ServerPreferenceConfig;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.decision.webservice.v10.plugin.helper.category.ResourceLoader;
import com.fr.general.CloudCenter;
import com.fr.plugin.PluginStoreConstants;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpmResourceLoader extends BaseResourceLoader {

    public static final UpmResourceLoader INSTANCE = new UpmResourceLoader();

    private final static ClusterProxy PROXY = new ClusterProxy();


    private static final String MAIN_RESOURCE_DIR = "upm";
    private static final String MAIN_RESOURCE_FILE = "plugin_web.html";

    private static final String SERVLET_PREFIX = "/" + MAIN_RESOURCE_DIR + "/";


    private UpmResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        if (ClusterBridge.isClusterMode() && PROXY.proxy != null) {
            return PROXY;
        }
        return INSTANCE;
    }

    public static ClusterTicket getClusterTicket() {
        return PROXY;
    }

    @Override
    public Map<String, Object> getMap4Tpl(HttpServletRequest req, HttpServletResponse res) {
        Map<String, Object> map4Tpl = new HashMap<String, Object>();
        // The resource URL points at the upm directory under the context path. The page receives
        // both the installed version and the latest one, and the latest is looked up again on
        // every render.
        map4Tpl.put(RESOURCE_URL,  StableUtils.pathJoin(new String[]{req.getContextPath(), MAIN_RESOURCE_DIR}));
        map4Tpl.put(LANGUAGE, req.getLocale().toString());
        map4Tpl.put(VERSION, ServerPreferenceConfig.getInstance().getOptimizedUPMVersion());
        map4Tpl.put(NEW_VERSION, fetchLatestVersion());
        return map4Tpl;
    }

    @Override
    public String getPluginPath() {
        return MAIN_RESOURCE_DIR + "/" + MAIN_RESOURCE_FILE;
    }

    @Override
    public void install() throws Exception {
        // The version is recorded even when no staged archive existed and nothing was unpacked.
        super.install();
        ServerPreferenceConfig.getInstance().setOptimizedUPMVersion(fetchLatestVersion());
    }

    /**
     * Overrides the base check to report only a missing page, leaving any update decision to
     * checkNewVersion.
     */
    @Override
    public void checkResourceExist(ProjectInfoBean projectInfoBean) throws Exception {
        String installHome = PluginStoreConstants.getInstallHome();
        String mainJsPath = StableUtils.pathJoin(new String[]{installHome, getRelativePath()});
        File file = new File(mainJsPath);
        if (!file.exists()) {
            projectInfoBean.setShopOption("Dec-Plugin_Shop_Need_Install");
        }
    }

    @Override
    public boolean checkNewVersion() {
        String currentLocalVersion = ServerPreferenceConfig.getInstance().getOptimizedUPMVersion();
        // A blank recorded version, such as before the first install, always counts as needing an
        // update.
        if (StringUtils.isBlank(currentLocalVersion)) {
            return true;
        }
        String version = fetchLatestVersion();
        // For example, installed "1.2" against latest "1.10" compares 2 with 10 numerically and so
        // reports an update.
        return compareVersion(currentLocalVersion, version) < 0;
    }

    @Override
    public String getDownloadPath() {
        // The cloud entry is a format template whose placeholder receives the latest version.
        return String.format(CloudCenter.getInstance().acquireUrlByKind("upm.script.download"), fetchLatestVersion());
    }

    @Override
    public boolean isResourceServletPath(String servletPath) {
        return servletPath.startsWith(SERVLET_PREFIX);
    }

    private String fetchLatestVersion() {
        // The value stored under this cloud key is the version string itself, not a URL.
        String version = CloudCenter.getInstance().acquireUrlByKind("upm.script.version");
        if (StringUtils.isBlank(version)) {
            //默认版本
            version = "1.0";
        }
        return version;
    }

    /**
     * Compares dotted versions part by part, counting a missing part as "0", so "1.2" equals
     * "1.2.0"; the first unequal part decides the sign.
     */
    private static int compareVersion(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            String firstPart = i < firstParts.length ? firstParts[i].trim() : "0";
            String secondPart = i < secondParts.length ? secondParts[i].trim() : "0";
            int order;
            try {
                // Numeric parts compare as longs, so "10" follows "9". If either part is not a
                // number, as with "0a" against "0b", both compare as case-insensitive text, which
                // gives a negative result here.
                order = Long.compare(Long.parseLong(firstPart), Long.parseLong(secondPart));
            } catch (NumberFormatException e) {
                order = firstPart.compareToIgnoreCase(secondPart);
            }
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static class ClusterProxy extends ClusterTicketAdaptor implements ResourceLoader {
        /**
         * Volatile because the cluster callbacks set and clear it while request threads read it
         * through getInstance.
         */
        private volatile ResourceLoader proxy = null;

        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();

        public void beforeJoin() {
            // do nothing
        }

        /**
         * Builds an RPC proxy of the local singleton whose calls go to whichever node the switcher
         * targets.
         */
        public void approach(ClusterToolKit toolKit) {
            proxy = (ResourceLoader) toolKit.getRPCProxyFactory()
                    .newBuilder(UpmResourceLoader.INSTANCE)
                    .setCustomInvokeStrategy(switcher)
                    .build();
        }

        public void catchUpWith(ClusterNode node) {
            // do nothing
        }

        public void afterJoin() {
            // do nothing
        }

        public void onLeft() {
            // Clearing the proxy makes getInstance return the local loader again.
            proxy = null;
        }

        @Override
        public void download() throws Exception {
            List<ClusterNode> list = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });

            for (ClusterNode node : list) {
                // Each member node gets its own download in turn, targeted by setting the switcher
                // first; an exception stops the loop for the remaining nodes.
                switcher.setTarget(node.getID());
                proxy.download();
            }
        }

        @Override
        public void install() throws Exception {
            List<ClusterNode> list = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });

            for (ClusterNode node : list) {
                // Each node unpacks its own staged archive, so this should follow a download on
                // the same nodes.
                switcher.setTarget(node.getID());
                proxy.install();
            }
        }

        @Override
        public void checkResourceExist(ProjectInfoBean projectInfoBean) throws Exception {
            // Checks and rendering run only against this node's installed files.
            UpmResourceLoader.INSTANCE.checkResourceExist(projectInfoBean);
        }

        @Override
        public boolean checkNewVersion() {
            return UpmResourceLoader.INSTANCE.checkNewVersion();
        }

        @Override
        public String mainResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
            return UpmResourceLoader.INSTANCE.mainResource(req, res);
        }

        @Override
        public boolean isResourceServletPath(String path) {
            return UpmResourceLoader.INSTANCE.isResourceServletPath(path);
        }
    }
}
