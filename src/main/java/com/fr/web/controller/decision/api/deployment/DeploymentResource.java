/*
 * Backs the deployment guide. One handler renders the guide's HTML page, and the others are JSON
 * checks handed to the DeploymentService singleton: gathering environment info, the tools jar,
 * HSQL, WebSocket settings and a migrated database. To render the page, the handler fills a map
 * with the platform title, the serialized system config, the charset, and style and script tags
 * for DeployComponent's assembled assets. It then passes that map with a classpath template to
 * parseWebPageResourceSafe. If the configuration reads fail, the title, system and charset values
 * are replaced with fixed defaults before rendering.
 */
package com.fr.web.controller.decision.api.deployment;

import com.fr.base.ServerConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.web.DeployComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.deloyment.DBInfoBean;
import com.fr.decision.webservice.bean.deloyment.WebSocketInfoBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.deployment.DeploymentService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.Path;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
public class DeploymentResource {

    @RequestMapping(value = "/deployment/guide", method = RequestMethod.GET)
    @ResponseBody
    public Response gatherInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Returns the environment information the service gathers for the guide, wrapped in
        // Response.ok.
        return Response.ok(DeploymentService.getInstance().gatherInfo());
    }

    @RequestMapping(value = "/deployment/recommendation", method = RequestMethod.GET)
    @ResponseBody
    public String recommend(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The map keys are the names the template is filled from. The same keys are written again
        // in the fallback branch, so the template sees the same set either way.
        Map<String, Object> param = new HashMap<String, Object>();
        // All three config reads share one try block. If any of them throws, the catch rewrites
        // all three keys, and because HashMap.put overwrites, values stored before the failure are
        // replaced. For example, if the title and system reads succeed but the charset read
        // throws, the page still gets all three defaults.
        try {
            param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
            // The system config is serialized to a JSON string, so the template receives text
            // rather than an object.
            param.put("system", new ObjectMapper().writeValueAsString(WebServiceUtils.createSystemConfig()));
            param.put("charset", ServerConfig.getInstance().getServerCharset());
        } catch (Exception ignore) {
            // configuration unavailable: fall back to built-in defaults
            param.put("title", "decision");
            // Kept as a literal string so the fallback needs no configuration or serialization
            // call, either of which may be what failed.
            param.put("system", "{\"hyperlink\":{\"scheduler\":\"http://help.vendor-docs.example/doc-view-663.html\",\"securityModule\":\"http://help.vendor-docs.example/doc-view-2453.html\",\"ExtDBConfig\":\"http://help.vendor-docs.example/doc-view-2458.html\",\"clusterConfig\":\"http://help.vendor-docs.example/doc-view-2443.html\",\"registerConfig\":\"http://help.vendor-docs.example/doc-view-280.html\",\"authorityManager\":\"http://help.vendor-docs.example/doc-view-661.html\",\"upgradeGuide\":\"http://help.vendor-docs.example/doc-view-2452.html\",\"decisionSystem\":\"http://help.vendor-docs.example/doc-view-433.html\",\"intelligence\":\"http://help.vendor-docs.example/doc-view-2229.html\",\"marketSMS\":\"https://market.vendor.example/usercenter/sms\",\"forgetPWD\":\"http://id.vendor.example/forget/forget.php?clue=activityf\",\"personalMessage\":\"http://forum.vendor.example/home.php?mod=space&do=pm\",\"recharge\":\"https://market.vendor.example/usercenter/myfinance\",\"register\":\"http://id.vendor.example/index.php\",\"marketCloud\":\"https://market.vendor.example/usercenter/cloud_analysis\",\"spiderConfig\":\"http://help.bi-docs.example/doc-view-323.html\",\"databaseKylin\":\"http://help.vendor-docs.example/doc-view-2542.html\",\"databaseDerby\":\"http://help.vendor-docs.example/doc-view-2543.html\",\"databaseVertica\":\"http://help.vendor-docs.example/doc-view-2544.html\",\"databaseDb2\":\"http://help.vendor-docs.example/doc-view-298.html\",\"databaseInformix\":\"http://help.vendor-docs.example/doc-view-2558.html\",\"databaseSqlserver\":\"http://help.vendor-docs.example/doc-view-2559.html\",\"databaseMysql\":\"http://help.vendor-docs.example/doc-view-2560.html\",\"databaseOracle\":\"http://help.vendor-docs.example/doc-view-2561.html\",\"databaseGp\":\"http://help.vendor-docs.example/doc-view-2562.html\",\"databasePostgre\":\"http://help.vendor-docs.example/doc-view-2563.html\",\"databaseAds\":\"http://help.vendor-docs.example/doc-view-2564.html\",\"databaseRedshift\":\"http://help.vendor-docs.example/doc-view-2565.html\",\"databaseImpala\":\"http://help.vendor-docs.example/doc-view-2567.html\",\"databasePhoenix\":\"http://help.vendor-docs.example/doc-view-2568.html\",\"databaseGbase8a\":\"http://help.vendor-docs.example/doc-view-2569.html\",\"databaseGbase8s\":\"http://help.vendor-docs.example/doc-view-2570.html\",\"databaseGbase8t\":\"http://help.vendor-docs.example/doc-view-2571.html\",\"databaseH2\":\"http://help.vendor-docs.example/doc-view-2572.html\",\"databaseElk\":\"http://help.vendor-docs.example/doc-view-2592.html\",\"databaseFusioninsight\":\"http://help.vendor-docs.example/doc-view-2593.html\",\"databaseHive\":\"http://help.vendor-docs.example/doc-view-2557.html\",\"databaseHsql\":\"http://help.vendor-docs.example/doc-view-2574.html\",\"databaseKingbase\":\"http://help.vendor-docs.example/doc-view-2575.html\",\"databasePresto\":\"http://help.vendor-docs.example/doc-view-2577.html\",\"databaseHana\":\"http://help.vendor-docs.example/doc-view-2579.html\",\"databaseSybase\":\"http://help.vendor-docs.example/doc-view-2580.html\",\"databaseSpark\":\"http://help.vendor-docs.example/doc-view-2581.html\",\"databaseSqlite\":\"http://help.vendor-docs.example/doc-view-2583.html\",\"databaseTeradata\":\"http://help.vendor-docs.example/doc-view-2584.html\",\"databaseInceptor\":\"http://help.vendor-docs.example/doc-view-2585.html\",\"databaseHbase\":\"http://help.vendor-docs.example/doc-view-2573.html\",\"databaseOther\":\"http://help.bi-docs.example/doc-view-94.html\",\"databaseDws\":\"http://help.vendor-docs.example/doc-view-2591.html\",\"databaseLibrA\":\"http://help.vendor-docs.example/doc-view-2590.html\",\"smsTemplate\":\"https://market.vendor.example/usercenter/sms\",\"pluginRegisterConfig\":\"http://help.vendor-docs.example/doc-view-1633.html\",\"tmpDirFreeSpace\":\"http://help.vendor-docs.example/doc-view-2523.html\",\"nonePrivilege\":\"http://help.vendor-docs.example/doc-view-2522.html\",\"cloudUserIncentive\":\"https://market.vendor.example/usercenter/cloud_analysis/reward\",\"features\":\"http://www.vendor-docs.example/product/history\",\"toolsJar\":\"http://help.vendor-docs.example/doc-view-2475.html\"},\"authConfig\":{\"gradeAuth\":true,\"editReportAuth\":true,\"dataConnectAuth\":false},\"styleConfig\":{\"platformTitle\":\"Management Information System\",\"headerType\":0,\"logoImgId\":\"\",\"logoImgName\":\"\",\"headBgMode\":0,\"headBgImgId\":\"\",\"headBgImgName\":\"\",\"headBgColor\":\"\",\"colorScheme\":0,\"customColors\":[],\"icons\":[]},\"timeZone\":28800000,\"weekBegins\":0,\"smsAvailable\":true,\"webSocket\":{\"webSocketHostName\":\"0.0.0.0\",\"webSocketProtocol\":\"plain\",\"webSocketNameSpace\":\"/system\",\"webSocketPort\":[38888,37888]},\"syncDataSet\":true,\"adminUser\":[\"sample-admin\"],\"loginInfoRemind\":true,\"loginTimeout\":3600000,\"themeConfig\":[],\"emailAvailable\":true,\"authentication\":\"default\"}\n");
            // When the server charset cannot be read, the page charset falls back to UTF-8.
            param.put("charset", "UTF-8");
        }
        // Resolves the asset paths for the requesting browser under DeployComponent.KEY. This runs
        // outside the try block, so a failure here leaves the method as an exception instead of
        // falling back to defaults.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), DeployComponent.KEY);
        // The same path group is split into its style part and its script part, and each part
        // becomes HTML tags through a fresh AtomBuilder.
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        // Fills the classpath template deployment.html with the map's values and returns the
        // resulting page text.
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/deployment.html", param);
    }

    @RequestMapping(value = "/deployment/jar", method = RequestMethod.GET)
    @ResponseBody
    public Response checkToolsJar(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reports the service's tools-jar check result.
        return Response.ok(DeploymentService.getInstance().checkToolsJar());
    }

    @RequestMapping(value = "/deployment/hsql", method = RequestMethod.GET)
    @ResponseBody
    public Response checkHsql(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reports the service's HSQL check result.
        return Response.ok(DeploymentService.getInstance().checkHsql());
    }

    @RequestMapping(value = "/deployment/websocket", method = RequestMethod.POST)
    @ResponseBody
    public Response checkWebSocket(HttpServletRequest req, HttpServletResponse res, @RequestBody WebSocketInfoBean info) throws Exception {
        // Passes the posted WebSocket settings to the service and returns its check result.
        return Response.ok(DeploymentService.getInstance().checkWebSocket(info));
    }

    @RequestMapping(value = "/deployment/database", method = RequestMethod.POST)
    @ResponseBody
    public Response checkMigratedDB(HttpServletRequest req, HttpServletResponse res, @RequestBody DBInfoBean info) throws Exception {
        // Passes the posted database details to the service and returns the result of its
        // migrated-database check.
        return Response.ok(DeploymentService.getInstance().checkMigratedDB(info));
    }

}
