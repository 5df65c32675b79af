/*
 * Exposes the REST steps for moving the platform's configuration database to an external database.
 * These cover reading dialects and status, testing and saving a connection config, starting the
 * transfer, switching to the new config and rendering the wizard page. The class-level login check
 * is switched off, so handlers that read or change configuration call checkNeedLogin themselves.
 * That check demands a logged-in user with system-config permission only once the system has been
 * initialised. The dialect, status and check endpoints skip it and answer without a login, and
 * every step is delegated to the MigrationService singleton.
 */
package com.fr.web.controller.decision.api.migration;

import com.fr.base.ServerConfig;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.web.MigrationComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.interceptor.detector.impl.ServerConfigVisitDetector;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.migration.MigrationService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 外部数据库迁移的rest接口
 */
@Controller
@RequestMapping("/{version}/migration")
@LoginStatusChecker(required = false)
public class MigrationResource {

    /**
     * 获取方言
     */
    @RequestMapping(value = "/dialect", method = RequestMethod.GET)
    @ResponseBody
    public Response getDialectClasses(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Read-only and not guarded by checkNeedLogin, so it answers without a login even after
        // initialisation.
        return Response.ok(MigrationService.getInstance().getDialectClassList());
    }

    /**
     * 获取状态
     */
    @RequestMapping(value = "/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getStatus(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Also unguarded, so the status can be read without a session.
        return Response.ok(MigrationService.getInstance().getStatus());
    }

    /**
     * 获取FineDB配置
     */
    @RequestMapping(value = "/config/finedb", method = RequestMethod.GET)
    @ResponseBody
    public Response getFineDBConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Requires a system-config user once the system is initialised, since it returns the
        // stored connection configuration.
        checkNeedLogin(req);
        return Response.ok(MigrationService.getInstance().getFineDBConfig());
    }

    /**
     * 启动迁移
     */
    @RequestMapping(value = "/action", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Manage_PlatformModule", item = "Dec-System_Normal", operate = "Dec-Log_Migration", resource = "Dec-System_External_Database")
    public Response startTransfer(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        checkNeedLogin(req);
        String operatorId;
        // If the current user cannot be resolved, the operator id falls back to an empty string
        // and the failure is only logged at info level, so the transfer still starts.
        try {
            operatorId = UserService.getInstance().getCurrentUserId(req);
        } catch (Exception e) {
            operatorId = "";
            FineLoggerFactory.getLogger().info(e.getMessage());
        }
        // Starts the transfer with the resolved operator id, which may be empty.
        MigrationService.getInstance().startTransfer(operatorId);
        return Response.success();
    }

    /**
     * 检查业务表是否有数据
     */
    @RequestMapping(value = "/check", method = RequestMethod.PUT)
    @ResponseBody
    public Response checkDataExist(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Unguarded; returns the service's answer on whether the business tables already hold
        // data.
        return Response.ok(MigrationService.getInstance().checkDataExist());
    }

    /**
     * 测试连接
     */
    @RequestMapping(value = "/test", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Manage_PlatformModule", item = "Dec-System_Normal", operate = "Dec-Log_Test_Connection", resource = "Dec-System_External_Database")
    public Response testDBConnection(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody DBConfigBean config) throws Exception {
        // A failed test surfaces only as an exception thrown by the service, because success is
        // returned unconditionally once the call completes.
        checkNeedLogin(req);
        MigrationService.getInstance().testDBConnection(config);
        return Response.success();
    }

    /**
     * 插入或者更新配置属性
     */
    @RequestMapping(value = "/config/finedb", method = RequestMethod.POST)
    @ResponseBody
    public Response updateFineDBConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody DBConfigBean config) throws Exception {
        // Stores the posted config; putting it into use is a separate step done by /switch.
        checkNeedLogin(req);
        MigrationService.getInstance().updateFineDBConfig(config);
        return Response.success();
    }

    /**
     * 使用新的配置属性
     */
    @RequestMapping(value = "/switch", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Manage_PlatformModule", item = "Dec-System_Normal", operate = "Dec-Log_Switch", resource = "Dec-System_External_Database")
    public Response switchDBConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Switching takes no body and acts on whatever config the service holds from earlier
        // calls.
        checkNeedLogin(req);
        MigrationService.getInstance().switchDBConfig();
        return Response.success();
    }

    /**
     * 响应外部数据库向导页面
     *
     * @param req  servlet req
     * @return 前端的外部数据库填写页面
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String page(HttpServletRequest req) throws Exception {
        // Stays null when no user can be read from the cookie. The error is logged, the page is
        // still rendered and null is passed on to isMigrationOperator.
        String operatorId = null;
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            operatorId = UserService.getInstance().getCurrentUserIdFromCookie(req);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        // Builds the style and script paths of the migration component for the requesting browser,
        // then turns each group into HTML tags that fill the template's styleTag and scriptTag
        // slots.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), MigrationComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        param.put("isMigrationOperator", MigrationContext.getInstance().isMigrationOperator(operatorId));
        // The system settings are serialised to a JSON string with Jackson so the template can
        // embed them as text.
        param.put("system", new ObjectMapper().writeValueAsString(createSystemConfig()));
        // Fills the migration.html template from the param map: charset, style and script tags,
        // the operator flag and the system JSON.
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/migration.html", param);
    }

    /**
     * Collects the hyperlinks from HyperlinkFactory under the key hyperlink; this map becomes the
     * system JSON on the wizard page.
     */
    private Map<String, Object> createSystemConfig() {

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("hyperlink", HyperlinkFactory.getHyperlinks());
        return data;
    }

    /**
     * Skips every check while the system is not initialised. Afterwards it requires a valid cookie
     * login and system-config permission for that user, and throws NoPrivilegeException when the
     * permission is missing.
     */
    private void checkNeedLogin(HttpServletRequest request) throws Exception {
        //系统未初始化时无需登录
        if (SystemService.getInstance().checkSystemInit()) {
            // Validates the session from the cookie token; how an absent or expired login is
            // reported is decided by LoginService.
            LoginClientBean loginClientBean = LoginService.getInstance().loginStatusValid(request, TokenResource.COOKIE);
            // Being logged in is not enough: the user must also pass the same permit check used
            // for visits to system config.
            if (!ServerConfigVisitDetector.SYSTEM_CONFIG.permit(loginClientBean.getUserId())) {
                throw new NoPrivilegeException();
            }
        }
    }
}
