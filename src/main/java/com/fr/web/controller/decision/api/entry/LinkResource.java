/*
 * Creates and edits link entries inside a directory, handing the directory or link id and the
 * bound LinkBean to the EntryService singleton. Both calls run the entry check and list the
 * entry-tree caches to refresh. Creation returns the service result, while editing answers with an
 * empty success.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.LinkBean;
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
 * 文件夹下链接的创建编辑 link
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class LinkResource {

    /**
     * directoryId in the path names the parent directory. The checker's targetIndex positions
     * refer to this parameter list, so reordering parameters shifts what is checked.
     */
    @RequestMapping(value = "/{directoryId}/link", method = RequestMethod.POST)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response addLink(HttpServletRequest req, HttpServletResponse res,
                            @PathVariable("version") final String version,
                            @PathVariable("directoryId") final String directoryId,
                            @RequestBody final LinkBean linkBean) throws Exception {

        // Response.ok wraps whatever addLink returns, so the caller receives the service's result
        // for the new link.
        return Response.ok(EntryService.getInstance().addLink(directoryId, linkBean));
    }

    /**
     * The path id names the link itself, not its directory, which is why no directory id appears
     * here.
     */
    @RequestMapping(value = "/link/{linkId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response editLink(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version") final String version,
                             @PathVariable("linkId") final String linkId,
                             @RequestBody final LinkBean linkBean) throws Exception {

        // Any exception thrown by editLink propagates before the success response is built.
        EntryService.getInstance().editLink(linkId, linkBean);
        return Response.success();
    }
}
