/*
 * Exposes backup administration under /{version}/backup, with every handler delegating to the
 * BackupService singleton, so backup settings, module backups and auto-backup flags live there
 * rather than in this controller. Read handlers wrap the service result in Response.ok. Write
 * handlers answer Response.success, which is reached only when the service call returns without
 * throwing, because every method declares throws Exception. Manual backup and rollback also record
 * a FocusPoint metric for the requesting user, but only when the service reports success.
 */
package com.fr.web.controller.decision.api.backup;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.BackupConfigBean;
import com.fr.decision.webservice.v10.backup.BackupService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping("/{version}/backup")
public class BackupResource {
    /**
     * Each ID and text pair labels one FocusPoint metric. The texts are static finals, so they are
     * looked up once when the class initializes, not per request, and keep whatever the front
     * provider returned at that moment.
     */
    private static final String MANUAL_BACKUP_ID = "function_com.fr.manual.backup";
    private static final String MANUAL_BACKUP = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Manual_Backup");
    private static final String BACKUP_RESTORE_ID = "function_com.fr.backup.restore";
    private static final String BACKUP_RESTORE = InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Focus_Point_Backup_Restore");
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody public Response getBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(BackupService.getInstance().getBackupConfig());
    }

    /**
     * This handler adds the DecisionConfigChecker and DecisionControllerLog annotations, which the
     * read handler above lacks. The body is handed to the service unchanged, and no field is
     * checked here.
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    @DecisionControllerLog(type = "Dec-Monitor-Menu_Backup_Restore", item = "Dec-Basic_Global_Settings", operate = "Dec-Log_Update")
    public Response setBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version")String version, @RequestBody BackupConfigBean bean) throws Exception {
        BackupService.getInstance().setBackupConfig(bean);
        return Response.success();
    }

    /**
     * moduleName comes straight from the path and is passed to getModuleBackup verbatim, with no
     * check in this controller.
     */
    @RequestMapping(value = "/{moduleName}/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getModuleBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version")String version,
                                          @PathVariable("moduleName") String moduleName) throws Exception {
        return Response.ok(BackupService.getInstance().getModuleBackup(moduleName));
    }

    /**
     * The open segment is converted to boolean before the call, so PUT .../auto/true passes
     * open=true and .../auto/false passes false. A segment that can't be converted to boolean is
     * rejected before this method runs.
     */
    @RequestMapping(value = "/{moduleName}/auto/{open}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setAutoBackup(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version")String version,
                                                  @PathVariable("moduleName") String moduleName,
                                                  @PathVariable("open") boolean open) throws Exception {
        BackupService.getInstance().setAutoBackup(moduleName, open);
        return Response.success();
    }

    @RequestMapping(value = "/{moduleName}/manual", method = RequestMethod.POST)
    @ResponseBody
    public Response manualBackup(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version")String version,
                                 @PathVariable("moduleName") String moduleName,
                                 @RequestBody BackupNodeBean bean) throws Exception {
        // Only the backup name is read from the body, and any ID the bean carries is ignored here.
        boolean isSuccess =  BackupService.getInstance().manualBackup(moduleName, bean.getBackupName());
        // A false result still falls through to Response.success below; the only difference is
        // that no metric is submitted. The username is taken from this request, so the metric
        // names whoever triggered the backup.
        if (isSuccess) {
            MetricRegistry.getMetric().submit( FocusPoint.newBuilder()
                    .id(MANUAL_BACKUP_ID)
                    .text(MANUAL_BACKUP)
                    .source(Original.EMBED)
                    .username(LoginService.getInstance().getUserNameFromRequest(req))
                    .build());
        }
        return Response.success();
    }

    /**
     * The node IDs arrive as a JSON array in the DELETE body. For example, ["a","b"] yields ids of
     * length 2, and an empty array is handed to the service as it is.
     */
    @RequestMapping(value = "/{moduleName}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteBackupNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version")String version,
                                      @PathVariable("moduleName") String moduleName,
                                      @RequestBody String[] ids) throws Exception {
        BackupService.getInstance().deleteBackupNodes(moduleName, ids);
        return Response.success();
    }

    @RequestMapping(value = "/{moduleName}/rename", method = RequestMethod.PUT)
    @ResponseBody
    public Response renameBackupNode(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version,
                                     @PathVariable("moduleName") String moduleName,
                                     @RequestBody BackupNodeBean bean) throws Exception {
        // Unlike manualBackup, both the node ID and the new name come from the body, so the same
        // BackupNodeBean needs different fields filled depending on the endpoint.
        BackupService.getInstance().renameBackupNode(moduleName, bean.getId(), bean.getBackupName());
        return Response.success();
    }

    @RequestMapping(value = "/{moduleName}/rollback/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Response rollback(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version")String version, @PathVariable("moduleName")String moduleName,
                             @PathVariable("id") String id) throws Exception {
        // The node ID comes from the path here. As with manualBackup, the restore metric is sent
        // only when rollback returns true, and the reply is success either way.
        boolean isSuccess = BackupService.getInstance().rollback(moduleName, id);
        if (isSuccess) {
            MetricRegistry.getMetric().submit( FocusPoint.newBuilder()
                    .id(BACKUP_RESTORE_ID)
                    .text(BACKUP_RESTORE)
                    .source(Original.EMBED)
                    .username(LoginService.getInstance().getUserNameFromRequest(req))
                    .build());
        }
        return Response.success();
    }
}
