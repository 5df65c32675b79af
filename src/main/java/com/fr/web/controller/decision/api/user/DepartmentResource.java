/*
 * Serves department endpoints under /{version}: add, rename and delete a department, plus read
 * views of the root, the children of a parent, keyword search with and without paging, and the
 * full tree. Write handlers take ids and names straight from path segments and carry a
 * DecisionUserChecker of type DEPARTMENT. Read handlers have no such checker and set VisitRefer
 * required=false. Each read handler passes the caller's id from UserService to DepartmentService,
 * so the service always learns who is asking. The controller keeps no state.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 部门controller
 *
 */
@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class DepartmentResource {
    /**
     * Both the parent id and the new name come from path segments rather than a body. Whatever
     * addDepartment returns is handed back in Response.ok. The checker's targetIndex of 4 lines up
     * with pId, which is the fourth parameter counting from one.
     */
    @RequestMapping(value = "/department/{pId}/{depName}", method = RequestMethod.POST)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response addDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                  @FinePathVariable("pId") String pId, @FinePathVariable("depName") String departmentName) throws Exception {
        return Response.ok(DepartmentService.getInstance().addDepartment(pId, departmentName));
    }

    /**
     * Renaming needs both the department id and the new name in the path. Only success is
     * reported, with no data.
     */
    @RequestMapping(value = "/department/{departmentId}/{depName}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response editDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                   @FinePathVariable("departmentId") String departmentId, @FinePathVariable("depName") String departmentName) throws Exception {
        DepartmentService.getInstance().editDepartment(departmentId, departmentName);
        return Response.success();
    }

    /**
     * Only the id is needed here. The checker's targetIndex again lines up with the fourth
     * parameter, which here is departmentId.
     */
    @RequestMapping(value = "/department/{departmentId}", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response deleteDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                     @FinePathVariable("departmentId") String departmentId) throws Exception {
        DepartmentService.getInstance().deleteDepartment(departmentId);
        return Response.success();
    }

    @RequestMapping(value = "/department/root", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRootDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // The root is looked up for the calling user, whose id is the only input besides the
        // version.
        return Response.ok(DepartmentService.getInstance().getRootDepartment(UserService.getInstance().getCurrentUserId(req)));
    }


    /**
     * Spring prefers literal patterns over variables. So /departments/tree and /departments/list
     * reach their own handlers and are never read here as a pId of "tree" or "list".
     */
    @RequestMapping(value = "/departments/{pId}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentsUnderParentDepartment(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                                        @FinePathVariable("pId") String pId) throws Exception {
        return Response.ok(DepartmentService.getInstance().getDepartmentsUnderParentDepartment(UserService.getInstance().getCurrentUserId(req), pId));
    }

    /**
     * 根据关键字查询不分页
     *
     * @param req
     * @param res
     * @param version
     * @param keyword
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/departments", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepartment(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional and may arrive as null. The unpaged search returns the whole
        // matching list in one response.
        List<DepartmentPostBean> departments = DepartmentService.getInstance().searchDepartments(UserService.getInstance().getCurrentUserId(req), keyword);
        return Response.ok(departments);
    }

    /**
     * 根据关键字查询分页
     *
     * @param req
     * @param res
     * @param page
     * @param count
     * @param keyword
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/departments/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDepartments(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam(value = "page") int page,
                                      @RequestParam(value = "count") int count,
                                      @RequestParam(value = "keyword") String keyword) throws Exception {
        // Unlike the unpaged search, keyword is required here, because @RequestParam defaults to
        // required. A request missing page, count or keyword is rejected by Spring before this
        // line runs. page and count are passed on unchanged.
        return Response.ok(DepartmentService.getInstance().searchDepartments(UserService.getInstance().getCurrentUserId(req), page, count, keyword));
    }

    /**
     * 组织树
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/departments/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getDepartmentTree(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        // The tree is built for the caller's id and returned as the List the service gives back.
        List<DepartmentPostBean> departments = DepartmentService.getInstance().getDepartmentTree(UserService.getInstance().getCurrentUserId(req));
        return Response.ok(departments);
    }
}
