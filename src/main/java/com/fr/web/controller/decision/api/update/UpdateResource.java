/*
 * Exposes maintenance endpoints under /{version}/update for upgrading jars, managing backups,
 * rolling back, reading progress and logs, and reading or writing the update push setting. Each
 * handler delegates to the UpdateService singleton, or to WebServiceUtils with the
 * UpdatePushConfig singleton, and wraps the result in a Response. Rollback is the only step with
 * logic of its own: on a true result it also submits a FocusPoint metric naming the user from the
 * request. That metric uses the two class constants for its id and localised text.
 */
package com.fr.web.controller.decision.api.update;

import com.fr.decision.config.UpdatePushConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.update.UpdateService;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/update")
@VisitRefer(refer = "decision-management-maintenance")
public class UpdateResource {

    /**
     * Fixed id under which a successful rollback is recorded in the metric registry.
     */
    private static final String BACKUP_RESTORE_ID = "function_com.fr.backup.restore";

    /**
     * Resolved once, when the class is initialised, through the front locale provider. Because the
     * field is static final, later locale changes do not alter the text sent with rollback
     * metrics.
     */
    private static final String BACKUP_RESTORE =  InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Backup_Restore");

    /**
     * 升级资源
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Response updateJar(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Delegates the jar upgrade to UpdateService. A success response is reached only if
        // updateJar returns without throwing.
        UpdateService.getInstance().updateJar();
        return Response.success();
    }

    /**
     * 删除备份文件
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteBackup(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody String[] ids) throws Exception {
        // The ids arrive as a JSON array in the body of the DELETE request and are passed to
        // UpdateService unchanged.
        UpdateService.getInstance().deleteBackup(ids);
        return Response.success();
    }

    /**
     * 回退
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/rollback/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Response rollback(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @PathVariable("id") String id) throws Exception {
        // The backup id from the path selects what to restore. The boolean outcome decides only
        // whether a metric is recorded.
        boolean isSuccess = UpdateService.getInstance().rollback(id);
        if(isSuccess){
            // Builds a FocusPoint with the fixed id, the localised text, an EMBED source and the
            // user name taken from the request, then submits it. A false rollback skips this and
            // still reaches the same success response.
            MetricRegistry.getMetric().submit(FocusPoint.newBuilder()
                    .id(BACKUP_RESTORE_ID)
                    .text(BACKUP_RESTORE)
                    .source(Original.EMBED)
                    .username(LoginService.getInstance().getUserNameFromRequest(req))
                    .build());
        }

        return Response.success();
    }

    /**
     * 升级推送设置
     *
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpdatePushConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reads the current values of the UpdatePushConfig singleton through WebServiceUtils and
        // returns them. The PUT on the same path writes through the matching setter.
        return Response.ok(WebServiceUtils.getConfigValue(UpdatePushConfig.getInstance()));
    }

    /**
     * 是否推送更新
     *
     * @param req
     * @param res
     * @param param
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    public Response setUpdatePushConfig(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> param) throws Exception {
        // Every key and value in the body map is handed to WebServiceUtils for the same config
        // object that the GET reads.
        WebServiceUtils.setConfigValue(UpdatePushConfig.getInstance(), param);
        return Response.success();
    }

    /**
     * 当前版本与最新版本的相关信息
     *
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/latest/jar/time", method = RequestMethod.GET)
    @ResponseBody
    public Response getLatestJarTime(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return Response.ok(UpdateService.getInstance().getLatestJarTime());
    }

    /**
     * 获取升级进度
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/process", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpdateProcess(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        return Response.ok(UpdateService.getInstance().getUpdateProcess());
    }

    /**
     * 获取升级过程日志
     *
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/log", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpdateLog(HttpServletRequest req, HttpServletResponse res, @RequestParam("start") String start,
                                 @RequestParam("end") String end, @RequestParam("keyword") String keyword) throws Exception {
        // start, end and keyword are all required query parameters, so the framework rejects a
        // request missing any of them before this line runs. They reach UpdateService as raw
        // strings, unparsed.
        return Response.ok(UpdateService.getInstance().getUpdateLog(start, end, keyword));
    }

    /**
     * 获取备份信息
     *
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/backup/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getBackupList(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        return Response.ok(UpdateService.getInstance().getBackupList());
    }
}
