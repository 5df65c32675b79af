/*
 * Provides the single endpoint that edits a file entry in place. It passes the file id and the
 * bound bean to the EntryService singleton and lists the entry-tree caches to refresh. It returns
 * nothing beyond an empty success response and keeps no state between calls.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件夹下文件编辑 edit
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class FileEntryResource {

    /**
     * PUT on /file/{fileId}. The checker's targetIndex positions refer to this parameter list, so
     * reordering parameters would change what is checked. Any exception from the service
     * propagates, since the method declares throws Exception.
     */
    @RequestMapping(value = "/file/{fileId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response editFileEntry(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") final String version,
                                  @PathVariable("fileId") final String fileId,
                                  @RequestBody final FileBean fileBean) throws Exception {
        // The edit runs first, and the success response is built only after it returns without
        // throwing.
        EntryService.getInstance().editFileEntry(fileId, fileBean);
        return Response.success();

    }
}
