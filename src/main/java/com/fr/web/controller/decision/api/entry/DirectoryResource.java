/*
 * Exposes HTTP endpoints for creating, editing and searching directory entries under a versioned
 * path, and each one delegates straight to the shared EntryService singleton. The two write calls
 * carry an entry check and list the entry-tree caches to refresh. The search call relaxes the
 * class-level visit refer and limits results to the user resolved from the request. No state is
 * held here; every request fetches the singleton again.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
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
 * 目录，创建编辑目录项
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class DirectoryResource {

    /**
     * Creates a directory under parent pId and returns the service's result inside Response.ok.
     * The checker's targetIndex values refer to positions in this parameter list, so adding or
     * reordering parameters changes what it inspects.
     */
    @RequestMapping(value = "/{pId}/directory", method = RequestMethod.POST)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response addDirectory(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version,
                                 @PathVariable("pId") final String pId,
                                 @RequestBody final DirectoryBean directoryBean) throws Exception {
        return Response.ok(EntryService.getInstance().addDirectory(pId, directoryBean));
    }

    /**
     * Applies the bean to the existing directory and answers with an empty Response.success,
     * unlike creation, which returns the service result.
     */
    @RequestMapping(value = "/directory/{directoryId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class})
    public Response editDirectory(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") final String version,
                                  @PathVariable("directoryId") final String directoryId,
                                  @RequestBody final DirectoryBean directoryBean) throws Exception {
        EntryService.getInstance().editDirectory(directoryId, directoryBean);
        return Response.success();
    }

    /**
     * Overrides the class refer with required = false. privilegeType falls back to 1 when the
     * query omits it, and a non-numeric value fails binding before the service runs. keyword is
     * required, so a request without it is rejected.
     */
    @RequestMapping(value = "/directory", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDirectoryEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") final String version,
                                                  @RequestParam("keyword") final String keyword,
                                                  @RequestParam(value = "privilegeType", required = false,
                                                          defaultValue = "1") final int privilegeType) throws Exception {
        return Response.ok(EntryService.getInstance().searchDirectoryEntryTree
                (UserService.getInstance().getCurrentUserId(req), keyword, privilegeType));
    }
}
