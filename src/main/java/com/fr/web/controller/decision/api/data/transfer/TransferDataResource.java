/*
 * Exposes endpoints under /{version}/data/transference for moving entries out of and into the
 * platform, each handing its work to the DataTransferService singleton. An export typically runs
 * in three steps: list the transferable entries, ask for the resources related to a chosen set,
 * then post the export and poll its progress by the caller's user id. An import first shows what
 * an uploaded attachment holds, looked up by attachment id, and then submits the import. The
 * controller keeps no state of its own; progress and transfer data live in the service.
 */
package com.fr.web.controller.decision.api.data.transfer;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.v10.data.transfer.DataTransferService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every handler below inherits the refer key and the VT4FR.AIOperation function requirement
 * declared here. Some methods add their own checks, such as login status or cache refresh.
 */
@Controller
@RequestMapping("/{version}/data/transference")
@VisitRefer(refer = "decision-management-maintenance")
@FunctionSupport(function = VT4FR.AIOperation)
public class TransferDataResource {

    @RequestMapping(value = "/entry/tree", method = RequestMethod.GET)
    @ResponseBody
    public Response getEntryTree(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        // Wraps the service's list of transferable entries in Response.ok, so the client gets the
        // usual JSON envelope.
        return Response.ok(DataTransferService.getInstance().getAllTransferringEntries());
    }

    /**
     * Takes the same ExportDataParameterBean type that the export itself parses, and returns the
     * resources the service links to the entities it names.
     */
    @RequestMapping(value = "/relation/resources", method = RequestMethod.POST)
    @ResponseBody
    public Response getEntityRelatedResources(HttpServletRequest req, HttpServletResponse res,
                                              @PathVariable("version") String version,
                                              @RequestBody ExportDataParameterBean exportDataParams
    ) throws Exception {
        return Response.ok(DataTransferService.getInstance().getEntityRelatedResources(exportDataParams));
    }

    /**
     * Returns void because the service writes the export straight into the servlet response, so
     * there is no Response envelope. The login state is read from the token cookie.
     */
    @RequestMapping(value = "/export", method = RequestMethod.POST, produces = "application/x-www-form-urlencoded")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResponseBody
    public void exportData(HttpServletRequest req, HttpServletResponse res,
                           @PathVariable("version") String version) throws Exception {

        // The export parameters arrive as JSON text inside the form field "data" rather than as a
        // request body. For that reason they are parsed by hand with Jackson instead of through
        // @RequestBody.
        String data = NetworkHelper.getHTTPRequestParameter(req, "data");
        ObjectMapper mapper = new ObjectMapper();
        ExportDataParameterBean exportDataParameterBean = mapper.readValue(data, ExportDataParameterBean.class);

        // The user id comes from the cookie, which matches the cookie-based login check on this
        // method. The service receives both req and res, so it can stream the result.
        DataTransferService.getInstance().exportEntryData(req, res, UserService.getInstance().getCurrentUserIdFromCookie(req), exportDataParameterBean);
    }

    @RequestMapping(value = "/export/progress", method = RequestMethod.GET)
    @ResponseBody
    public Response dataExportProgress(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version) throws Exception {
        // Progress is looked up by the caller's user id, the same kind of key handed to
        // exportEntryData. A user therefore polls the progress kept under their own id.
        return Response.ok(DataTransferService.getInstance().getDataTransferProgress(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/import/infos", method = RequestMethod.GET)
    @ResponseBody
    public Response getImportDataInformation(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version,
                                             @RequestParam("attachId") String attachId) throws Exception {
        // attachId names a previously uploaded attachment. The service reads it and returns its
        // contents for display before anything is written.
        return Response.ok(DataTransferService.getInstance().displayImportingData(attachId));
    }

    /**
     * The annotation names the entry-tree and home-page caches, plus their node caches, for
     * refresh, because an import can change the entries those caches hold.
     */
    @RequestMapping(value = "/import", method = RequestMethod.POST)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class, HomePageCache.class, HomePageNodeCache.class})
    public Response importData(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody ImportDataParameterBean importDataParameterBean) throws Exception {
        // Returns whatever result the service reports for the import, wrapped in Response.ok.
        // Failures leave the method as exceptions.
        return Response.ok(DataTransferService.getInstance().importEntryData(importDataParameterBean));
    }
}
