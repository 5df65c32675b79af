/*
 * Serves system-level endpoints under /system. Each one is a thin pass-through to a singleton such
 * as SystemService, DecisionCacheProxy or AliasUtils. The read endpoints wrap the fetched value in
 * Response.ok, while the two refresh endpoints perform a side effect and answer with
 * Response.success. The class keeps no state of its own, so calls may arrive in any order.
 */
package com.fr.web.controller.decision.api.system;

import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统相关
 *
 */
@Controller
@RequestMapping("/system")
@VisitRefer(refer = "decision-management-maintenance")
public class SystemResource {


    /**
     * 获取系统信息
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/info", method = {RequestMethod.GET, RequestMethod.HEAD})
    @ResponseBody
    @LoginStatusChecker(required = false)
    public Response getSystemInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Answers both GET and HEAD and carries LoginStatusChecker(required = false). The info
        // object from SystemService goes back unchanged inside Response.ok.
        return Response.ok(SystemService.getInstance().getSystemInfo());
    }

    /**
     * 获取系统健康检查状态
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/health", method = {RequestMethod.GET, RequestMethod.HEAD})
    @ResponseBody
    @LoginStatusChecker(required = false)
    public Response getSystemHealthStatus(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Has the same shape as the info endpoint. Any exception from the service propagates out
        // of the handler instead of being turned into a response.
        return Response.ok(SystemService.getInstance().getSystemHealthStatus());
    }

    /**
     * 获取系统相关在线人数信息
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/online/numbers", method = RequestMethod.GET)
    @ResponseBody
    public Response getSystemOnlineNumbers(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Only the size of the online user-name collection is sent, never the names; with three
        // names online, the body carries 3. Unlike info and health, this mapping sets no
        // LoginStatusChecker and accepts GET only.
        return Response.ok(SystemService.getInstance().getSystemOnlineUserNames().size());
    }

    /**
     * 刷新缓存
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/refresh/cache", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response refreshCache(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Refreshes every cache held by the decision cache manager. An exception here leaves the
        // method before the next line, so a success response means refreshAll returned normally.
        DecisionCacheProxy.getInstance().getDecisionCacheManager().refreshAll();
        return Response.success();
    }

    /**
     * 获取版本号信息
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/version", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getVersionInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The method-level VisitRefer(required = false) replaces the class-level refer for this
        // endpoint only. The version value from SystemService is wrapped unchanged.
        return Response.ok(SystemService.getInstance().getSystemVersion());
    }

    /**
     * 刷新别名
     *
     * @param req
     * @param res
     * @return
     */
    @RequestMapping(value = "/refresh/alias", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response refreshAlias(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reloads all aliases through AliasUtils. Like the cache refresh, it sits behind a
        // cookie-based LoginStatusChecker plus DecisionConfigChecker, and success is returned only
        // after the call completes without throwing.
        AliasUtils.refreshAllAlias();
        return Response.success();
    }

}
