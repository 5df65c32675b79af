/*
 * Exposes REST handlers for custom roles under /{version}: create, edit, delete, fetch one, and a
 * paged list. Each handler only binds request data, delegates to the CustomRoleService singleton,
 * and wraps the result with Response.ok, or answers Response.success when nothing comes back.
 * Create and list pass the caller's id, read from the request through UserService. Edit and delete
 * instead carry a DecisionUserChecker of type CUSTOM_ROLE. The controller keeps no state of its
 * own.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.UserService;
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
 * 自定义角色controller
 *
 */
@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class CustomRoleResource {
    @RequestMapping(value = "/role", method = RequestMethod.POST)
    @ResponseBody
    public Response addRole(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
        @RequestBody RoleBean bean) throws Exception {
        // The caller's id is read from the request and passed to the service alongside the bean.
        // Unlike edit and delete, this handler has no DecisionUserChecker.
        String currentUserId = UserService.getInstance().getCurrentUserId(req);
        CustomRoleService.getInstance().addCustomRole(currentUserId, bean);
        return Response.success();
    }

    /**
     * targetIndex is 4 on both edit and delete, and in both handlers the role id is the fourth
     * parameter, counting from one. Keep that match in mind before reordering or inserting
     * parameters.
     */
    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response editRole(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
        @FinePathVariable("roleId") String roleId,
        @RequestBody RoleBean bean) throws Exception {

        CustomRoleService.getInstance().editCustomRole(roleId, bean);
        return Response.success();
    }

    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response deleteRole(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
        @FinePathVariable("roleId") String roleId) throws Exception {

        CustomRoleService.getInstance().deleteCustomRole(roleId);
        return Response.success();
    }

    /**
     * Every GET handler here sets VisitRefer required=false, while the write handlers keep the
     * class-level refer. The fetched role is returned as the Response.ok payload.
     */
    @RequestMapping(value = "/role/{roleId}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRole(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
        @FinePathVariable("roleId") String roleId) throws Exception {

        return Response.ok(CustomRoleService.getInstance().getCustomRole(roleId));
    }


    @RequestMapping(value = "/roles", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getRoleList(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
        @RequestParam(value = "page", required = true) int page,
        @RequestParam(value = "count", required = true) int count,
        @RequestParam(value = "keyword", required = false) String keyword,
        @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(req);
        // creationType defaults to 0, which picks the overload with no creation filter. Any other
        // number is turned into an OperationType by fromInteger and passed as an extra argument.
        // For example, ?page=1&count=20 takes this branch, while adding &creationType=1 goes to
        // the call below.
        if (creationType == 0) {
            return Response.ok(CustomRoleService.getInstance().getCustomRoles(currentUserId, page, count, keyword));
        }
        return Response.ok(CustomRoleService.getInstance().getCustomRoles(currentUserId, page, count, keyword, OperationType.fromInteger(creationType)));
    }

}
