/*
 * Serves the scripts/plugin.html store page, taking its archive URL from a cloud lookup and
 * checking its version against the product version. In cluster mode, getInstance returns a
 * ClusterProxy once the cluster callback has built an RPC proxy of the local instance. That proxy
 * repeats download and install on every member node and answers the read-only methods locally.
 */
package com.fr.decision.webservice.v10.plugin.helper.category.impl;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.decision.webservice.v10.plugin.helper.category.ResourceLoader;
import com.fr.general.CloudCenter;
import com.fr.general.CommonIOUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.plugin.PluginStoreConstants;
import com.fr.stable.Filter;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginResourceLoader extends BaseResourceLoader {

    private static final String PLUGIN_HTML = "plugin.html";

    private static final String FR_VERSION = "fr_version";

    private static final String SHOP_SCRIPTS = "shop_scripts";
    private static final String PLUGIN_PATH = "scripts/" + PLUGIN_HTML;
    private static final String SERVLET_PREFIX = "/scripts/";

    /**
     * Public singleton, used both directly and as the target the RPC proxy is built from.
     */
    public static final PluginResourceLoader INSTANCE = new PluginResourceLoader();

    private final static ClusterProxy PROXY = new ClusterProxy();

    private PluginResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        // Falls back to the local loader when not clustered, before approach has run, or after
        // onLeft has cleared the proxy.
        if (ClusterBridge.isClusterMode() && PROXY.proxy != null) {
            return PROXY;
        }
        return INSTANCE;
    }

    /**
     * Exposes the proxy as a cluster ticket, whose approach and onLeft callbacks set and clear the
     * RPC proxy.
     */
    public static ClusterTicket getClusterTicket() {
        return PROXY;
    }

    @Override
    public String getPluginPath() {
        return PLUGIN_PATH;
    }

    @Override
    public Map<String, Object> getMap4Tpl(HttpServletRequest req, HttpServletResponse res) {
        Map<String, Object> map4Tpl = new HashMap<String, Object>();

        map4Tpl.put("__locale__", WebUtils.getLocale(req));
        // The template's resource URL is the bare context path, unlike the UPM page, which appends
        // its own directory.
        map4Tpl.put(RESOURCE_URL,  req.getContextPath());
        map4Tpl.put(LANGUAGE, req.getLocale().toString());
        return map4Tpl;
    }

    @Override
    public boolean checkNewVersion() {
        // A missing ENV_VERSION property defaults to empty, which differs from any non-empty
        // product version, so it reports a new version.
        String jarVersion = PluginStoreConstants.getProps(ENV_VERSION, "");
        return !ComparatorUtils.equals(jarVersion, ProductConstants.VERSION);
    }

    @Override
    public String getDownloadPath() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", SHOP_SCRIPTS);
        map.put(FR_VERSION, ProductConstants.VERSION);

        // The cloud service is queried with id=shop_scripts and fr_version set to the product
        // version.
        String resText = HttpToolbox.get(CloudCenter.getInstance().acquireUrlByKind("shop.script.download"), map);
        JSONObject resultJSONObject = new JSONObject(resText);

        // The JSON "result" field holds the archive URL in doubly encoded form; for example
        // "%253A" decodes to "%3A" and then to ":".
        String scriptUrl = resultJSONObject.optString("result");
        String charSet = "UTF-8";
        // 返回的地址需要解码两次
        scriptUrl = URLDecoder.decode(URLDecoder.decode(scriptUrl, charSet), charSet);
        return scriptUrl;
    }

    @Override
    public boolean isResourceServletPath(String servletPath) {
        // Matches paths under /scripts/, such as "/scripts/a.js", but not "/scripts" without the
        // trailing slash.
        return servletPath.startsWith(SERVLET_PREFIX);
    }

    @Override
    public void deleteOutDateFile(String installHome) {
        // After each install this deletes plugin.html at the install-home root, not the copy under
        // scripts/.
        CommonIOUtils.deleteFile(new File(StableUtils.pathJoin(new String[]{installHome, PLUGIN_HTML})));
    }

    private static class ClusterProxy extends ClusterTicketAdaptor implements ResourceLoader {
        /**
         * Volatile because the cluster callbacks write it while request threads read it in
         * getInstance.
         */
        private volatile ResourceLoader proxy = null;

        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();

        public void beforeJoin() {
            // do nothing
        }

        public void approach(ClusterToolKit toolKit) {
            proxy = (ResourceLoader) toolKit.getRPCProxyFactory()
                    .newBuilder(PluginResourceLoader.INSTANCE)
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
                // The switcher target must be set before each proxied call so that the call runs
                // on that node; members are visited one at a time, and an exception on one node
                // stops the remaining ones.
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
                // Install makes the same member-by-member pass, and each node unpacks its own temp
                // archive, so this should follow a completed download on the same nodes.
                switcher.setTarget(node.getID());
                proxy.install();
            }
        }

        @Override
        public void checkResourceExist(ProjectInfoBean projectInfoBean) throws Exception {
            // Existence and version checks run only against this node's files.
            PluginResourceLoader.INSTANCE.checkResourceExist(projectInfoBean);
        }

        @Override
        public boolean checkNewVersion() {
            return PluginResourceLoader.INSTANCE.checkNewVersion();
        }

        @Override
        public String mainResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
            return PluginResourceLoader.INSTANCE.mainResource(req, res);
        }

        @Override
        public boolean isResourceServletPath(String path) {
            return PluginResourceLoader.INSTANCE.isResourceServletPath(path);
        }
    }
}
