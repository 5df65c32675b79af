/*
 * Serves the entry tree over HTTP. Read endpoints list roots, children, whole trees, searches,
 * single entries and pages; write endpoints delete and move entries; showEntry renders an entry as
 * HTML. Most handlers resolve the current user from the request, or from the cookie in showEntry,
 * and pass it with the path or query values to the EntryService singleton, wrapping the result in
 * a Response. Most reads override the class-level visit refer with required = false. Writes run an
 * entry check and list both the entry-tree and home-page caches to refresh. The same paths /entry
 * and /entries are split by HTTP method.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
import com.fr.decision.webservice.v10.login.TokenResource;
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
 * web入口
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class EntryResource {


    /**
     * Returns the top-level entries for the current user; the version path value is bound but
     * never passed on.
     */
    @RequestMapping(value = "/entry/roots", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryRootNodes(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") final String version) throws Exception {
        return Response.ok(EntryService.getInstance().getRoots(UserService.getInstance().getCurrentUserId(req)));
    }

    /**
     * Lists the children of directoryId filtered by the numeric privilegeType from the path, and a
     * non-integer segment fails binding. The two-argument overload below shares this name but
     * hands over the whole request instead.
     */
    @RequestMapping(value = "/{directoryId}/entries/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTreeNodes(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") final String version,
                                      @PathVariable("directoryId") final String directoryId,
                                      @PathVariable("privilegeType") final int privilegeType) throws Exception {
        return Response.ok(EntryService.getInstance().getEntries(UserService.getInstance().getCurrentUserId(req),
                directoryId, privilegeType));
    }

    /**
     * Adds entryType as a further filter on the child listing; both type codes go to the service
     * unchanged, so their meaning is settled there.
     */
    @RequestMapping(value = "/{directoryId}/entries/{privilegeType}/{entryType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getChildEntryByAuthorityAndEntryType(HttpServletRequest req,
                                                         HttpServletResponse res,
                                                         @PathVariable("version") final String version,
                                                         @PathVariable("directoryId") final String directoryId,
                                                         @PathVariable("privilegeType") final int privilegeType,
                                                         @PathVariable("entryType") final int entryType) throws
            Exception {
        return Response.ok(EntryService.getInstance().getChildEntryByPrivilegeAndEntryType(UserService.getInstance().getCurrentUserId(req),
                directoryId, privilegeType, entryType));
    }

    /**
     * Builds a tree limited to one entryType for the current user, instead of listing a single
     * directory level.
     */
    @RequestMapping(value = "/entry/tree/{entryType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTreeByEntryType(HttpServletRequest req,
                                            HttpServletResponse res,
                                            @PathVariable("version") final String version,
                                            @PathVariable("entryType") final int entryType) throws Exception {
        return Response.ok(EntryService.getInstance().getEntryTreeByEntryType(UserService.getInstance().getCurrentUserId(req),
                entryType));
    }

    /**
     * Passes only the user id, so no directory, type or paging narrows the request here.
     */
    @RequestMapping(value = "/entries/all", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getAllEntries(HttpServletRequest req,
                                  HttpServletResponse res,
                                  @PathVariable("version") final String version) throws Exception {
        return Response.ok(EntryService.getInstance().getAllEntries(UserService.getInstance().getCurrentUserId(req)));
    }

    /**
     * Overload of the earlier getEntryTreeNodes without privilegeType; it gives the raw request to
     * the service instead of a resolved user id, so this handler makes no UserService call.
     */
    @RequestMapping(value = "/{directoryId}/entries", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") final String version,
                                      @PathVariable("directoryId") final String directoryId) throws Exception {
        return Response.ok(EntryService.getInstance().getEntries(req, directoryId));
    }

    /**
     * Lives under /view and, like the handler above, passes the raw request to the service to get
     * the full tree.
     */
    @RequestMapping(value = "/view/entry/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTree(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version) throws Exception {
        return Response.ok(EntryService.getInstance().getEntryTree(req));
    }

    /**
     * Keyword search over the tree for the current user; keyword is required, and a request
     * without it is rejected before the service runs.
     */
    @RequestMapping(value = "/entry/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") final String version,
                                         @RequestParam("keyword") final String keyword) throws Exception {
        return Response.ok(EntryService.getInstance().searchEntryTree(UserService.getInstance().getCurrentUserId(req),
                keyword));
    }

    /**
     * Fetches one entry by the required entryId query parameter; it shares the /entry path with
     * moveEntry, which answers PUT.
     */
    @RequestMapping(value = "/entry", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryById(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") final String version,
                                 @RequestParam("entryId") final String entryId) throws Exception {
        return Response.ok(EntryService.getInstance().getEntryById(UserService.getInstance().getCurrentUserId(req),
                entryId));
    }

    /**
     * Keyword search on /entry/list, with the whole request passed to the service rather than a
     * user id.
     */
    @RequestMapping(value = "/entry/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchEntryListNodes(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") final String version,
                                         @RequestParam("keyword") final String keyword) throws Exception {
        return Response.ok(EntryService.getInstance().searchEntryList(req, keyword));
    }


    /**
     * Deletes the entries described by the body and answers with the count from the service,
     * carried by Response.success. The home-page caches are listed alongside the tree caches,
     * unlike the directory handlers.
     */
    @RequestMapping(value = "/entries", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = 4)
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class, HomePageCache.class, HomePageNodeCache.class})
    public Response deleteEntries(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") final String version,
                                  @RequestBody final EntryUpdateBean entryUpdateBean) throws Exception {
        int count = EntryService.getInstance().deleteEntries(entryUpdateBean);
        return Response.success(count);
    }

    /**
     * Moves an entry described by EntryMoveBean and returns the service result. It uses the same
     * body type as moveEntries and differs only in the /entry versus /entries path.
     */
    @RequestMapping(value = "/entry", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = 4)
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class, HomePageCache.class, HomePageNodeCache.class})
    public Response moveEntry(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") final String version,
                              @RequestBody final EntryMoveBean entryMoveBean) throws Exception {
        return Response.success(EntryService.getInstance().moveEntry(entryMoveBean));
    }

    /**
     * Bulk move that returns the count reported by the service.
     */
    @RequestMapping(value = "/entries", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionEntryChecker(targetIndex = 4)
    @DecisionCacheRefresh(cacheClass = {EntryTreeCache.class, EntryTreeNodeCache.class, HomePageCache.class, HomePageNodeCache.class})
    public Response moveEntries(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") final String version,
                                @RequestBody final EntryMoveBean entryMoveBean) throws Exception {
        int count = EntryService.getInstance().moveEntries(entryMoveBean);
        return Response.success(count);
    }

    /**
     * Paged keyword listing. page, count and keyword are all required, so omitting any of them
     * fails the request. No visit-refer override applies here, so the class-level refer holds,
     * unlike the other reads. Example: page=2&count=20&keyword=sales reaches the service as user
     * id, sales, 2, 20, in that order.
     */
    @RequestMapping(value = "/entries", method = RequestMethod.GET)
    @ResponseBody
    public Response getEntries(HttpServletRequest req, HttpServletResponse res,
                               @PathVariable("version") final String version,
                               @RequestParam("page") final int page,
                               @RequestParam("count") final int count,
                               @RequestParam("keyword") final String keyword) throws Exception {
        return Response.ok(EntryService.getInstance().getEntries(UserService.getInstance().getCurrentUserId(req), keyword, page, count));
    }

    @RequestMapping(value = "/entry/access/{entryId}", method = RequestMethod.GET, produces = {"text/html"})
    @VisitRefer(required = false)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void showEntry(HttpServletRequest req,
                          HttpServletResponse res,
                          @PathVariable("version") final String version,
                          @PathVariable("entryId") String entryId,
                          @RequestParam(value = "preview", required = false) boolean preview) throws Exception {
        EntryService.getInstance().accessEntry(req, res, UserService.getInstance().getCurrentUserIdFromCookie(req), entryId, preview);
    }
}
