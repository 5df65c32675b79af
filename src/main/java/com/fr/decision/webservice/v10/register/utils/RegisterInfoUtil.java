/*
 * Collects registration data for web service responses: license status, license configuration,
 * product versions, supported function points, purchased plugins and paged plugin registration
 * details. Each public method reads the current state from the license context, the license config
 * manager or the plugin manager when called, and keeps nothing between calls.
 * getAllPluginContexts() fixes an ordering of paid plugins, with failed ones first, then trial
 * ones, then registered ones. generatePluginRegisterInfoList() keeps that order.
 * getPluginRegisterInfo() pages through a list supplied by the caller.
 */
package com.fr.decision.webservice.v10.register.utils;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseInfoUtils;
import com.fr.decision.webservice.bean.register.FunctionSupportBean;
import com.fr.decision.webservice.bean.register.PluginRegisterInfoBean;
import com.fr.decision.webservice.bean.register.RegisterConfigBean;
import com.fr.decision.webservice.bean.register.RegisterStatusBean;
import com.fr.decision.webservice.bean.register.result.RegisterResultNoneBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterCloudFailBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterDongleFailBean;
import com.fr.decision.webservice.bean.register.result.fail.RegisterFileFailBean;
import com.fr.decision.webservice.bean.register.result.success.RegisterCloudSuccessBean;
import com.fr.decision.webservice.bean.register.result.success.RegisterDongleSuccessBean;
import com.fr.decision.webservice.bean.register.result.success.RegisterSuccessBean;
import com.fr.decision.webservice.utils.ListPageHelper;
import com.fr.general.CloudCenter;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.license.function.BaseFunctionPoint;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.manage.PluginManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;
import com.fr.regist.LicenseItem;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterInfoUtil {
    /**
     * Key sent to the cloud center to fetch the plugin package catalogue used by generatePlugins.
     */
    private static final String PLUGIN_PACKAGE_ALL = "market.plugin.package.all";
    /**
     * Field name read from the license JSON to fill the company id.
     */
    private static final String COMPANY_ID = "COMPANYID";

    /**
     * The status code is 0 when no license exists, 1 when the license is on trial and 2 otherwise.
     * For 1 and 2, the result bean follows the registration mode, checked in the order file, then
     * dongle, with cloud as the fallback.
     */
    public static RegisterStatusBean generateRegisterStatusInfo() throws Exception {
        RegisterStatusBean registerStatusBean = new RegisterStatusBean();
        boolean notRegistered = !BaseUtils.checkLicExist();
        if (notRegistered) {
            registerStatusBean.setStatus(0);
            registerStatusBean.setRegisterResult(new RegisterResultNoneBean());
        } // 未注册
        else if (FRCoreContext.getLicense().isOnTrial()) {
            registerStatusBean.setStatus(1);
            // On trial with a configured registration mode, that mode did not register
            // successfully, so each branch sets the failure bean matching the mode.
            if (LicenseConfigManager.getInstance().isUseFile()) {
                //注册文件注册 出错
                registerStatusBean.setRegisterResult(new RegisterFileFailBean());
            } else if (LicenseConfigManager.getInstance().isUseDongle()) {
                registerStatusBean.setRegisterResult(new RegisterDongleFailBean());
            } else {
                registerStatusBean.setRegisterResult(new RegisterCloudFailBean());
            }
        } // 试用
        else {
            registerStatusBean.setStatus(2);
            if (LicenseConfigManager.getInstance().isUseFile()) {
                registerStatusBean.setRegisterResult(new RegisterSuccessBean());
            } else if (LicenseConfigManager.getInstance().isUseDongle()) {
                registerStatusBean.setRegisterResult(new RegisterDongleSuccessBean());
            } else {
                registerStatusBean.setRegisterResult(new RegisterCloudSuccessBean());
            }
        }


        return registerStatusBean;
    }

    public static RegisterConfigBean generateRegisterConfigInfo() throws Exception {

        RegisterConfigBean registerConfigBean = new RegisterConfigBean();
        registerConfigBean.setType(LicenseConfigManager.getInstance().getType().toInt());
        registerConfigBean.setServerAddress(LicenseConfigManager.getInstance().getServerAddress());

        registerConfigBean.setLocalMachineCode(GeneralUtils.getUUID());
        registerConfigBean.setLocalAppName(LicenseInfoUtils.getLicCompatibleAppName());
        registerConfigBean.setCompanyName(FRContext.getCompanyName());
        // The company id is set only when the license carries a JSON object; otherwise it stays
        // unset.
        JSONObject jsonObject = FRCoreContext.getLicense().getJSONObject();
        if (jsonObject != null) {
            registerConfigBean.setCompanyId(jsonObject.optString(COMPANY_ID));
        }
        try {
            // If reading the MAC addresses fails, the field is left unset and the rest of the
            // config is still returned.
            registerConfigBean.setLocalMacAddress(GeneralUtils.getMacAddresses());
        } catch (IOException ignore) {
        }

        return registerConfigBean;
    }

    public static List<ProductVersion> generateRegisterVersionInfo() throws Exception {
        return ProductVersionManager.getInstance().getVersionList();
    }

    public static List<PluginRegisterInfoBean> generatePluginRegisterInfoList() throws Exception {

        // Each plugin is wrapped in the order getAllPluginContexts returns it: failed, then trial,
        // then registered.
        List<PluginRegisterInfoBean> pluginRegisterInfoList = new ArrayList<PluginRegisterInfoBean>();
        List<PluginContext> result = getAllPluginContexts();
        for (PluginContext pluginContext : result) {
            PluginRegisterInfoBean pluginRegisterInfoBean = new PluginRegisterInfoBean(pluginContext);

            pluginRegisterInfoList.add(pluginRegisterInfoBean);
        }

        return pluginRegisterInfoList;
    }

    public static List<FunctionSupportBean> generateFunctions() {
        List<FunctionSupportBean> functions = new ArrayList<FunctionSupportBean>();
        for (FunctionPoint func : BaseFunctionPoint.values()) {
            // Unsupported points are skipped, so every bean added here has support set to true and
            // carries the point's marker as its id.
            if (!func.isSupport()) {
                continue;
            }
            functions.add(new FunctionSupportBean().functionName(func.getLocaleKey())
                    .support(func.isSupport())
                    .functionID(String.valueOf(func.getMarker())));
        }
        return functions;
    }

    /**
     * The "plugins" key is always present. "pluginPackages" is added only when packages are
     * requested. Installed paid plugins come from the plugin manager; purchased entries come from
     * the license.
     */
    public static Map<String, List<FunctionSupportBean>> generatePlugins(boolean needPluginPackage) throws IOException {
        Map<String, List<FunctionSupportBean>> result = new HashMap<String, List<FunctionSupportBean>>();
        List<FunctionSupportBean> plugins = new ArrayList<FunctionSupportBean>();
        result.put("plugins", plugins);
        Map<String, String> packageMap = new HashMap<String, String>();
        if (needPluginPackage) {
            String pluginPackages = CloudCenter.getInstance().acquireUrlByKind(PLUGIN_PACKAGE_ALL);
            if (StringUtils.isNotEmpty(pluginPackages)) {
                ObjectMapper mapper = new ObjectMapper();
                // The cloud response is read as a JSON array of objects, and each object's id is
                // mapped to its subItems text.
                ArrayNode packages = (ArrayNode) mapper.readTree(pluginPackages);
                for (JsonNode node : packages) {
                    packageMap.put(node.get("id").asText(), node.get("subItems").asText());
                }
            }
            result.put("pluginPackages", new ArrayList<FunctionSupportBean>());
        }
        List<PluginContext> contexts = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                // Only paid plugins that are neither on trial nor failed count as registered and
                // supported.
                return (!context.isFree() && !context.isOnTrial() && !context.isRegisterFailed());
            }
        });
        for (PluginContext context : contexts) {
            plugins.add(new FunctionSupportBean().functionName(context.getName())
                    .support(true)
                    .functionID(context.getID()));
        }
        // Purchased entries are read only from a non-trial license; each is an "id,name" string,
        // so "p1,Chart" splits into id p1 and name Chart.
        JSONArray purchased = FRCoreContext.getLicense().getJSONObject().optJSONArray(LicenseItem.Plugin.getKey());
        if (!FRCoreContext.getLicense().isOnTrial() && purchased != null) {
            for (int i = 0; i < purchased.length(); i++) {
                String[] pluginInfo = purchased.getString(i).split(",");
                // Entries without both an id and a name are skipped.
                if (pluginInfo.length < 2) {
                    continue;
                }
                // An id found in the package catalogue is a package, not a single plugin.
                // packageMap is empty when packages were not requested, so this branch adds
                // nothing then.
                if (packageMap.get(pluginInfo[0]) != null) {
                    if (needPluginPackage)
                        result.get("pluginPackages").add(new FunctionSupportBean()
                                .functionName(pluginInfo[1])
                                .functionID(pluginInfo[0])
                                .support(true)
                                .subItems(packageMap.get(pluginInfo[0])));

                } else if (PluginManager.getContext(pluginInfo[0]) == null) {
                    // A purchased plugin is listed here only if it is not installed, so installed
                    // registered plugins added above do not appear twice.
                    plugins.add(new FunctionSupportBean().functionName(pluginInfo[1])
                            .support(true)
                            .functionID(pluginInfo[0]));
                }

            }
        }

        return result;
    }

    public static Map<String, Object> getPluginRegisterInfo(List<PluginContext> rawData, int pageNo, int pageSize) {
        ListPageHelper<PluginContext> listPageHelper = new ListPageHelper<PluginContext>(pageNo, pageSize, rawData);
        // computeIndex derives the start and end indices of the requested page, and the loop below
        // converts only that slice of rawData.
        listPageHelper = ListPageHelper.computeIndex(listPageHelper);


        List<PluginRegisterInfoBean> pageList = new ArrayList<PluginRegisterInfoBean>();
        int unRegisterCount = 0;
        for (int i = listPageHelper.getStart(); i < listPageHelper.getEnd(); i++) {
            PluginRegisterInfoBean bean = new PluginRegisterInfoBean(rawData.get(i));
            pageList.add(bean);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", pageList);
        result.put("page", listPageHelper.getPageNo());
        // allCount and unRegisterCount describe the whole list, not just the current page.
        result.put("allCount", rawData.size());
        for (PluginContext pluginContext : rawData) {
            // A plugin counts as unregistered when it is on trial or failed registration; the rest
            // are skipped.
            if (!pluginContext.isOnTrial() && !pluginContext.isRegisterFailed()) {
                continue;
            }
            unRegisterCount++;
        }


        result.put("unRegisterCount", unRegisterCount);
        return result;
    }

    /**
     * Three filtered queries are concatenated, so failed plugins come first, then trial plugins,
     * then registered ones. Each filter excludes free plugins, and their conditions are mutually
     * exclusive, so no filter's plugins match another filter.
     */
    public static List<PluginContext> getAllPluginContexts() {


        List<PluginContext> pluginContexts =
                PluginManager.getContexts(new PluginFilter() {
                    @Override
                    public boolean accept(PluginContext context) {
                        return !context.isFree() && context.isRegisterFailed();
                    }
                });


        // This group excludes failed plugins, so a plugin both on trial and failed stays only in
        // the first group.
        pluginContexts.addAll(PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && context.isOnTrial() && !context.isRegisterFailed();
            }
        }));
        pluginContexts.addAll(PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && !context.isRegisterFailed() && !context.isOnTrial();
            }
        }));
        return pluginContexts;
    }
}
