/*
 * Handles posts and their links to departments under /{version}. Plain post operations (add,
 * rename, delete, list) go to PositionService by post name or post id. The set of posts tied to a
 * department is replaced through updateDepPositions, guarded by a DEPARTMENT checker. Most read
 * views of department-post trees also go through PositionService, but the dep-role children and
 * dep-role search call DepartmentService. Every read passes the caller's id from UserService, and
 * the paged search uses the same creationType switch as the custom role list.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.DepPostUpdateBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 岗位controller
 *
 */
@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class PositionResource {


    /**
     * The post name comes from the path, and the service's return value is sent back in
     * Response.ok. This handler has no DecisionUserChecker, unlike the department-scoped update
     * below.
     */
    @RequestMapping(value = "/post/{postName}", method = RequestMethod.POST)
    @ResponseBody
    public Response addPosition(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                @FinePathVariable("postName") String postName) throws Exception {
        return Response.ok(PositionService.getInstance().addPosition(postName));
    }

    /**
     * This path starts with a variable, so it also matches a path such as /departments/posts. For
     * GET, Spring picks the literal mapping in searchDepPositions. A PUT to that path has no
     * literal mapping, so it lands here with departmentId set to "departments".
     */
    @RequestMapping(value = "/{departmentId}/posts", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response updateDepPositions(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                       @FinePathVariable("departmentId") String departmentId,
                                       @RequestBody DepPostUpdateBean depPostUpdateBean) throws Exception {
        // The service reports how many records it changed. That count is returned through
        // Response.success rather than as ok data.
        int updateCount = PositionService.getInstance().updateDepPositions(departmentId, depPostUpdateBean);
        return Response.success(updateCount);
    }

    /**
     * Deletion is keyed by post id alone, with no department in the path.
     */
    @RequestMapping(value = "/post/{postId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deletePosition(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                   @FinePathVariable("postId") String postId) throws Exception {
        PositionService.getInstance().deletePosition(postId);
        return Response.success();
    }

    @RequestMapping(value = "/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getPositions(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                 @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional, and the caller's id is passed along with it.
        return Response.ok(PositionService.getInstance().getPositions(UserService.getInstance().getCurrentUserId(req), keyword));
    }

    @RequestMapping(value = "/post/{postId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updatePosition(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @FinePathVariable("postId") String postId,
                                   @RequestParam("newPostName") String newPostName) throws Exception {

        // The new name comes from the required query parameter newPostName, not from the body or
        // the path. A request without it is rejected by Spring before this point.
        PositionService.getInstance().updatePosition(postId, newPostName);

        return Response.success();
    }


    /**
     * Same pattern as the PUT above, but for GET. A GET to /departments/posts goes to
     * searchDepPositions instead, because Spring ranks the literal pattern higher.
     */
    @RequestMapping(value = "/{departmentId}/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getPositionsUnderParentDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                                      @FinePathVariable("departmentId") String departmentId,
                                                      @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        List<DepartmentPostBean> departments = PositionService.getInstance().getPositionsUnderParentDepartment(UserService.getInstance().getCurrentUserId(req), departmentId, keyword);
        return Response.ok(departments);
    }

    @RequestMapping(value = "/{pId}/departments/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepPositionsUnderParentDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                                         @FinePathVariable("pId") String pId,
                                                         @RequestParam(value = "containNoDep", required = false, defaultValue = "false") boolean containNoDep) throws Exception {
        // containNoDep defaults to false when it is omitted and is passed through as-is along with
        // the parent id.
        List<DepartmentPostBean> departments = PositionService.getInstance().getDepPositionsUnderParentDepartment(UserService.getInstance().getCurrentUserId(req), pId, containNoDep);
        return Response.ok(departments);
    }

    /**
     * 根据部门-岗位名称查询，不分页
     *
     * @param req
     * @param res
     * @param version
     * @param keyword
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/departments/posts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepPositions(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                       @RequestParam(value = "keyword") String keyword) throws Exception {
        // keyword is required here, since @RequestParam defaults to required. The unpaged result
        // is returned whole.
        List<DepartmentPostBean> departments = PositionService.getInstance().searchDepPositions(UserService.getInstance().getCurrentUserId(req), keyword);
        return Response.ok(departments);
    }

    @RequestMapping(value = "/departments/posts/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepPosttions(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                       @RequestParam(value = "page") int page,
                                       @RequestParam(value = "count") int count,
                                       @RequestParam(value = "keyword") String keyword,
                                       @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType) throws Exception {
        // creationType 0, the default, uses the overload with no creation filter. Any other value
        // becomes an OperationType through fromInteger. For example, ?page=2&count=10&keyword=a
        // stays on this branch, while adding &creationType=2 goes to the next call.
        if (creationType == 0) {
            return Response.ok(PositionService.getInstance().searchDepPositions(UserService.getInstance().getCurrentUserId(req), page, count, keyword));
        }
        return Response.ok(PositionService.getInstance().searchDepPositions(UserService.getInstance().getCurrentUserId(req), page, count, keyword, OperationType.fromInteger(creationType)));
    }

    @RequestMapping(value = "/deposts/root", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepRoleRoot(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the root of the department-post tree for the caller, taken from PositionService.
        return Response.ok(PositionService.getInstance().getDepRoleRoot(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/{pId}/deposts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepRolesUnderParentDepRole(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                                  @FinePathVariable("pId") String pId) throws Exception {
        // Children of a dep-role node are read from DepartmentService, not PositionService, even
        // though this handler sits in the position controller.
        List<DepartmentPostBean> depRoles = DepartmentService.getInstance().getDepRolesUnderParentDepRole(UserService.getInstance().getCurrentUserId(req), pId);
        return Response.ok(depRoles);
    }

    @RequestMapping(value = "/deposts", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepRoleTreeNodes(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                           @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional here, and this search also goes to DepartmentService.
        List<DepartmentPostBean> departments = DepartmentService.getInstance().searchDepRoles(UserService.getInstance().getCurrentUserId(req), keyword);
        return Response.ok(departments);
    }

    /**
     * 组织-岗位树
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/departments/posts/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentPostTree(HttpServletRequest req,
                                          HttpServletResponse res,
                                          @PathVariable("version") String version) throws Exception {
        // The full department-post tree for the caller is returned as the list PositionService
        // builds.
        List<DepartmentPostBean> departments = PositionService.getInstance().getDepartmentPostTree(UserService.getInstance().getCurrentUserId(req));
        return Response.ok(departments);
    }
}
