/*
 * Manages home pages over HTTP. Create, edit and delete go through EntryService with an entry
 * check and list only the home-page caches to refresh. Two read endpoints list home pages for the
 * current user, optionally filtered by keyword and privilege type. Unlike directories and links,
 * creation takes no parent id in the path, and deletion reuses the generic entry deletion with the
 * home page id. No state is held; each call fetches the service singletons.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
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
 * 首页创建编辑删除和查看资源
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class HomePageResource {

    /**
     * Creates a home page from the body alone and returns the service result. Its check lists the
     * single position 4, while editHomePage lists 4 and 5 and has one more path parameter.
     */
    @RequestMapping(value = "/homepage", method = RequestMethod.POST)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = 4)
    @DecisionCacheRefresh(cacheClass = {HomePageCache.class, HomePageNodeCache.class})
    public Response addHomePage(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") final String version,
                                @RequestBody final HomePageBean homePageBean) throws Exception {

        return Response.ok(EntryService.getInstance().addHomePage(homePageBean));
    }

    /**
     * Edits the home page named in the path and answers with an empty Response.success.
     */
    @RequestMapping(value = "/homepage/{homepageId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = {4, 5})
    @DecisionCacheRefresh(cacheClass = {HomePageCache.class, HomePageNodeCache.class})
    public Response editHomePage(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version,
                                 @PathVariable("homepageId") final String homepageId,
                                 @RequestBody final HomePageBean homePageBean) throws Exception {
        EntryService.getInstance().editHomePage(homepageId, homePageBean);
        return Response.success();
    }

    /**
     * Deletion goes through the generic single-entry deleteEntry with the home page id. Only the
     * home-page caches are listed, not the entry-tree ones.
     */
    @RequestMapping(value = "/homepage/{homepageId}", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = 4)
    @DecisionCacheRefresh(cacheClass = {HomePageCache.class, HomePageNodeCache.class})
    public Response deleteHomePage(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") final String version,
                                   @PathVariable("homepageId") final String homepageId) throws Exception {
        EntryService.getInstance().deleteEntry(homepageId);
        return Response.success();
    }

    /**
     * keyword is optional, so the service receives null when the query lacks it. The user is
     * resolved from the request before the call.
     */
    @RequestMapping(value = "/homepages", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getHomePages(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version
            ,
                                 @RequestParam(value = "keyword", required = false) final String keyword) throws Exception {
        return Response.ok(EntryService.getInstance().getHomePages(UserService.getInstance().getCurrentUserId(req), keyword));
    }

    /**
     * Shares its name with the handler above but takes privilegeType from the path as an int, so a
     * non-numeric segment fails binding. /homepages and /homepages/{privilegeType} are separate
     * routes.
     */
    @RequestMapping(value = "/homepages/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getHomePages(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version
            ,
                                 @RequestParam(value = "keyword", required = false) final String keyword,
                                 @PathVariable("privilegeType") int privilegeType) throws Exception {
        return Response.ok(EntryService.getInstance().getHomePages(UserService.getInstance().getCurrentUserId(req), keyword, privilegeType));
    }
}
