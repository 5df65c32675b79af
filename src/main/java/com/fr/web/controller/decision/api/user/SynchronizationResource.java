/*
 * Reads and writes the user synchronization data set setting and reports the sync status, all
 * under /{version}/synchronize. The setting is read from ConfigService but written through
 * SyncService, so a change to either path should keep the two in step. Only the write carries
 * DecisionControllerLog and DecisionConfigChecker.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.SyncService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 第三方系统同步controller
 *
 */
@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}/synchronize")
public class SynchronizationResource {
    @RequestMapping(value = "/dataset", method = RequestMethod.GET)
    @ResponseBody
    public Response getSyncDataSet(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the stored user data set config as the ok payload. Unlike the GET handlers in
        // the other user controllers, this one sets no VisitRefer override.
        return Response.ok(ConfigService.getInstance().getUserDataSetConfig()); // 同步数据集
    }

    @RequestMapping(value = "/dataset", method = RequestMethod.PUT)
    @DecisionControllerLog(type = "Dec-Module-User_Manager", item = "Dec-Users_Synchronize_Users", operate = "Dec-Log_Sync", detail = "Fine-Dec_Manual_Sync")
    @DecisionConfigChecker
    @ResponseBody
    public Response setSyncDataSet(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                   @RequestBody UserDataSetBean userDataSetBean) throws Exception {
        // Saving goes through SyncService rather than ConfigService. The DecisionControllerLog
        // annotation above supplies the type, item, operate and detail keys for this call.
        SyncService.getInstance().setSyncConfig(userDataSetBean);
        return Response.success();
    }

    @RequestMapping(value = "/status", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public Response getSyncStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The class path still contains {version}, but this handler binds no version parameter.
        // The handler is annotated with LoginStatusChecker using the cookie token source, and the
        // service's status object goes back as ok data.
        return Response.ok(SyncService.getInstance().getSyncStatus()); // 同步状态
    }

}
