/*
 * Exposes the user-management REST endpoints as a Spring MVC controller, with every route under a
 * leading version path segment. Each handler is a thin adapter that reads the caller's name or id
 * from the request through LoginService or UserService. It converts integer codes from query or
 * path parameters into typed values and hands the real work to the UserService singleton, wrapping
 * the result in a Response. The controller has no fields and shares no state between calls, so
 * persistence, filtering and authorization beyond the annotations and two explicit checks live in
 * the service layer. Routes are grouped by target (users, department posts, roles, platforms,
 * settings, the caller's own account), and the membership targets pair a read route with update,
 * select-all and clear-all routes.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.decision.webservice.bean.user.AccountChangeBean;
import com.fr.decision.webservice.bean.user.PlatformUserSearchBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.bean.user.UserClearSelectAllBean;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.bean.user.UserGlobalSetBean;
import com.fr.decision.webservice.bean.user.UserImportOperation;
import com.fr.decision.webservice.bean.user.UserPlatformBean;
import com.fr.decision.webservice.bean.user.UserSearchBean;
import com.fr.decision.webservice.bean.user.UserUpdateBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.user.ForbidUserHimselfException;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.remind.UserRemindToolManager;
import com.fr.stable.StringUtils;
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
 * The class-level VisitRefer ties every handler to the user-management refer key unless a method
 * overrides it with VisitRefer(required = false), as the self-service account routes and several
 * user searches do. The captured version segment is used only to build reminder links in addUser
 * and editUser.
 */
@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping(value = "/{version}")
public class UserResource {

    /**
     * 新增单个用户
     *
     * @param req
     * @param res
     * @param version
     * @param userBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/user", method = RequestMethod.POST)
    @ResponseBody
    @DecisionUserChecker(targetIndex = 4)
    public Response addUser(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserBean userBean) throws Exception {
        // The user is stored before the reminder is sent. If addUser throws, the method exits
        // first, so no account email goes out for a user that was never created. The reminder link
        // is the full service URL for the version plus /user; for version v10 it ends in
        // /v10/user. The EmailRemindAfterAddUser key selects the template.
        UserService.getInstance().addUser(userBean);

        //发邮件提醒账号信息
        UserRemindToolManager.remind(req, userBean, WebServiceUtils.getServiceFullUrl(req, "/" + version + "/user"), "EmailRemindAfterAddUser");

        return Response.success();
    }

    /**
     * Imports a batch of users from a dataset on behalf of the logged-in user. importOp arrives as
     * an integer, 0 when omitted, and UserImportOperation.parse turns it into the import mode.
     * Whatever importUsers returns becomes the response payload. The log annotation records each
     * call under the user-manager module as an import.
     */
    @RequestMapping(value = "/dataset/users", method = RequestMethod.POST)
    @DecisionControllerLog(type = "Dec-Module-User_Manager", item = "Dec-Import_User", operate = "Dec-Log_Import")
    @ResponseBody
    public Response importUser(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserDataSetBean userDataSet, @RequestParam(value = "importOp", required = false, defaultValue = "0") int importOp) throws Exception {
        return Response.ok(UserService.getInstance().importUsers(LoginService.getInstance().getUserNameFromRequest(req), userDataSet, UserImportOperation.parse(importOp)));
    }

    /**
     * Returns the manual dataset configuration. No caller information is passed to the service, so
     * the result does not depend on who asks.
     */
    @RequestMapping(value = "/dataset/users/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getManualDataSetConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        return Response.ok(UserService.getInstance().getManualDataSetConfig());
    }

    /**
     * 修改用户信息
     *
     * @param req
     * @param res
     * @param version
     * @param userBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/user", method = RequestMethod.PUT)
    @ResponseBody
    public Response editUser(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserBean userBean) throws Exception {
        // 校验用户是否可修改
        String currentUserId = UserService.getInstance().getCurrentUserId(req);
        // Authorization is checked here in code rather than by a DecisionUserChecker annotation.
        // The USER checker must allow the current user id to act on the target id from the body;
        // otherwise NoPrivilegeException ends the request before anything is written.
        if (!RoleCheckerType.USER.checkAuthority(currentUserId, userBean.getId())) {
            throw new NoPrivilegeException();
        }
        // Roles are updated before the rest of the profile, both from the same bean. If the role
        // update throws, editUser never runs and no reminder is sent.
        UserService.getInstance().updateUserRoles(currentUserId, userBean);
        // Once editUser succeeds, the reminder uses the EmailRemindAfterUserResetPassword template
        // rather than the after-add template used by addUser. It gets the same version-based /user
        // link.
        UserService.getInstance().editUser(userBean);

        //发邮件提醒账号信息
        UserRemindToolManager.remind(req, userBean, WebServiceUtils.getServiceFullUrl(req, "/" + version + "/user"), "EmailRemindAfterUserResetPassword");

        return Response.success();
    }

    /**
     * 修改用户禁用启用
     *
     * @param req
     * @param res
     * @param version
     * @param userBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/user/forbid", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(targetIndex = 4)
    public Response forbidUser(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserBean userBean) throws Exception {
        // 登录用户禁用自己时做异常处理
        if(StringUtils.equals(userBean.getId(), UserService.getInstance().getCurrentUserId(req))){
            // The body id is compared with the current session user id through StringUtils.equals.
            // A request by user u1 that names id u1 stops here with ForbidUserHimselfException,
            // while any other id continues to the service.
            throw new ForbidUserHimselfException();
        }
        // One route serves both directions: the enable flag from the body is passed on unchanged,
        // and forbidUser decides what true and false mean.
        UserService.getInstance().forbidUser(userBean.getId(), userBean.isEnable());

        return Response.success();
    }

    /**
     * 删除用户
     *
     * @param req
     * @param res
     * @param version
     * @param userUpdateBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/users", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(targetIndex = 4)
    public Response deleteUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserUpdateBean userUpdateBean) throws Exception {
        // The count returned by deleteUsers is sent back in the success response, so the client
        // can compare it with how many users it asked to delete.
        int deleteCount = UserService.getInstance().deleteUsers(userUpdateBean);

        return Response.success(deleteCount);
    }

    /**
     * Bulk deletion passes only the caller's user name. Which users are common users, and
     * therefore removed, is decided by deleteAllCommonUsers. The response carries no count.
     */
    @RequestMapping(value = "/users/all", method = RequestMethod.DELETE)
    @ResponseBody
    public Response cleanupUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        UserService.getInstance().deleteAllCommonUsers(LoginService.getInstance().getUserNameFromRequest(req));

        return Response.success();
    }

    /**
     * 查看单用户信息
     *
     * @param req
     * @param res
     * @param version
     * @param userId
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/user/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getUser(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @FinePathVariable("userId") String userId) throws Exception {
        // userId is bound with FinePathVariable instead of PathVariable, the same binding used for
        // the department, post and role ids further down.
        return Response.ok(UserService.getInstance().getUser(userId));
    }

    /**
     * 查看所有用户
     *
     * @param req
     * @param res
     * @param page
     * @param count
     * @param version
     * @param searchBy 搜索条件
     * @param keyword  搜索条件
     * @param sortBy   排序条件
     * @param asc
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/users", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestParam("page") int page, @RequestParam("count") int count, @RequestParam(value = "searchBy", required = false) String searchBy
            , @RequestParam(value = "keyword", required = false) String keyword, @RequestParam(value = "sortBy", required = false) String sortBy, @RequestParam(value = "asc", required = false) boolean asc
            , @RequestParam(value = "enable", required = false, defaultValue = "-1") Integer enable
            , @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType) throws Exception {
        // A creationType of 0, the default, selects the overload without an operation type. Any
        // other value, for example 2, becomes OperationType.fromInteger(2) and is passed as an
        // extra argument. In both branches enable defaults to -1 before UserAvailableFilter.parse
        // converts it. Note that the service argument order differs from the request parameters:
        // keyword, sortBy and asc come before searchBy.
        if (creationType == 0) {
            return Response.ok(UserService.getInstance().getAllUsers(LoginService.getInstance().getUserNameFromRequest(req), page, count, keyword, sortBy, asc, searchBy, UserAvailableFilter.parse(enable)));
        } else {
            return Response.ok(UserService.getInstance().getAllUsers(LoginService.getInstance().getUserNameFromRequest(req), page, count, keyword, sortBy, asc, searchBy, UserAvailableFilter.parse(enable), OperationType.fromInteger(creationType)));
        }
    }


    /**
     * 查看所有用户
     *
     * @param req
     * @param res
     * @param onlyEmail    仅显示有邮箱的用户
     * @param userSearchBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/users", method = RequestMethod.POST)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getAllUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestParam(value = "onlyEmail", required = false, defaultValue = "false") boolean onlyEmail
            , @RequestParam(value = "creationType", required = false, defaultValue = "0") int creationType
            , @RequestBody UserSearchBean userSearchBean) throws Exception {
        // Uses the same creationType branching as the GET listing, but the criteria come from the
        // JSON body, and onlyEmail (false unless given) is forwarded. Unlike the GET variant, this
        // route opts out of the class-level VisitRefer requirement.
        if (creationType == 0) {
            return Response.ok(UserService.getInstance().getAllUsers(LoginService.getInstance()
                    .getUserNameFromRequest(req), userSearchBean, onlyEmail));
        } else {
            return Response.ok(UserService.getInstance().getAllUsers(LoginService.getInstance()
                    .getUserNameFromRequest(req), userSearchBean, onlyEmail, OperationType.fromInteger(creationType)));
        }
    }

    /**
     * 查看部门职位用户
     *
     * @param req
     * @param res
     * @param version
     * @param departmentId 部门id
     * @param postId       职位id
     * @param userSearchBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{departmentId}/{postId}/users", method = RequestMethod.POST)
    @ResponseBody
    public Response getDepPostUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("departmentId") String departmentId, @FinePathVariable("postId") String postId, @RequestBody UserSearchBean userSearchBean) throws Exception {

        // Lists the users of one department and post pair, both ids taken from the path. Results
        // are scoped by the caller's name and filtered by the search body.
        return Response.ok(UserService.getInstance().getDepartmentPostUsers(LoginService.getInstance()
                .getUserNameFromRequest(req), departmentId, postId, userSearchBean));
    }

    /**
     * 更新部门职位用户
     *
     * @param req
     * @param res
     * @param version
     * @param departmentId   部门id
     * @param postId         职位id
     * @param userUpdateBean 需要增加可减掉的用户数据
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{departmentId}/{postId}/users", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = {4, 6})
    public Response updateDepPostUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("departmentId") String departmentId, @FinePathVariable("postId") String postId, @RequestBody UserUpdateBean userUpdateBean) throws Exception {
        // Applies the body's additions and removals to the department-post membership. The
        // DecisionUserChecker here uses the DEPARTMENT checker type with two target indexes, where
        // most handlers give one.
        UserService.getInstance().updateDepartmentPostUsers(departmentId, postId, userUpdateBean);
        return Response.success();
    }

    /**
     * 批量删除部门职位用户
     *
     * @param req
     * @param res
     * @param version
     * @param departmentId 部门id
     * @param postId       职位id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{departmentId}/{postId}/users/all", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.DEPARTMENT, targetIndex = 4)
    public Response cleanupDepPostUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("departmentId") String departmentId, @FinePathVariable("postId") String postId, @RequestBody(required = false) UserSearchBean userSearchBean) throws Exception {

        // The body is optional on this route, so userSearchBean may reach the service as null. The
        // service's return value, not a fixed flag, becomes the success payload.
        return Response.success(UserService.getInstance().cleanupDepartmentPostSelectedUsers(
                LoginService
                        .getInstance().getUserNameFromRequest(req), departmentId, postId, userSearchBean));
    }

    /**
     * 批量增加部门职位用户
     *
     * @param req
     * @param res
     * @param version
     * @param departmentId 部门id
     * @param postId       职位id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{departmentId}/{postId}/users/all", method = RequestMethod.PUT)
    @ResponseBody
    public Response selectAllDepPostUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("departmentId") String departmentId, @FinePathVariable("postId") String postId, @RequestBody(required = false) UserSearchBean userSearchBean) throws Exception {

        // Select-all counterpart of the clear route on the same path, using PUT. It takes the same
        // optional search body and returns whatever the service reports.
        return Response.success(UserService.getInstance().selectAllDepartmentPostUsers(LoginService
                .getInstance().getUserNameFromRequest(req), departmentId, postId, userSearchBean));
    }

    /**
     * 查看角色用户
     *
     * @param req
     * @param res
     * @param version
     * @param roleId 角色id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{roleId}/users", method = RequestMethod.POST)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response getRoleUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("roleId") String roleId, @RequestBody(required = false) UserSearchBean userSearchBean) throws Exception {
        // Reads a role's members under the CUSTOM_ROLE checker. The body is optional, so a null
        // search bean is forwarded when the request has none.
        return Response.ok(UserService.getInstance().getRoleUsers(LoginService
                        .getInstance().getUserNameFromRequest(req), roleId
                , userSearchBean));
    }

    /**
     * 更新角色用户
     *
     * @param req
     * @param res
     * @param version
     * @param roleId         角色id
     * @param userUpdateBean 需要增加可减掉的用户数据
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{roleId}/users", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = {4, 5})
    public Response updateRoleUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("roleId") String roleId, @RequestBody UserUpdateBean userUpdateBean) throws Exception {
        // Like deleteUsers, returns the count from updateRoleUsers, so the client receives a
        // number rather than a bare success.
        int updateCount = UserService.getInstance().updateRoleUsers(roleId, userUpdateBean);
        return Response.success(updateCount);
    }

    /**
     * 批量删除角色用户
     *
     * @param req
     * @param res
     * @param version
     * @param roleId    角色id
     * @param userClearBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{roleId}/users/all", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response cleanupRoleUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("roleId") String roleId, @RequestBody(required = false) UserClearSelectAllBean userClearBean) throws Exception {

        // Role clear-all takes a UserClearSelectAllBean, not the UserSearchBean used by the
        // department-post clear route. It may be null because the body is optional.
        return Response.success(UserService.getInstance().cleanupRoleSelectedUsers(LoginService.getInstance().getUserNameFromRequest(req), roleId, userClearBean));
    }

    /**
     * 批量增加角色用户
     *
     * @param req
     * @param res
     * @param version
     * @param roleId        角色id
     * @param userSelectAllBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{roleId}/users/all", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionUserChecker(roleCheckerType = RoleCheckerType.CUSTOM_ROLE, targetIndex = 4)
    public Response selectAllRoleUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @FinePathVariable("roleId") String roleId, @RequestBody(required = false) UserClearSelectAllBean userSelectAllBean) throws Exception {

        // Select-all counterpart of the role clear route, with the same optional body type and the
        // same CUSTOM_ROLE checker.
        return Response.success(UserService.getInstance().selectAllRoleUsers(LoginService.getInstance().getUserNameFromRequest(req)
                , roleId, userSelectAllBean));
    }

    /**
     * Returns per-platform user information without passing any caller argument to the service.
     */
    @RequestMapping(value = "/user/infos", method = RequestMethod.GET)
    @ResponseBody
    public Response getEachPlatformUserInfos(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        return Response.ok(UserService.getInstance().getEachPlatformUserInfos());
    }

    /**
     * Switches product-level user editing on or off. The user type and the edit flag both come
     * from the body, and the caller's name is passed along. It is guarded by
     * DecisionConfigChecker, like the configuration setters below. Unlike the other handlers, it
     * does not bind the version segment, although the route still sits under it.
     */
    @DecisionConfigChecker
    @RequestMapping(value = "/users/product/edit/open", method = RequestMethod.PUT)
    @ResponseBody
    public Response openUserProductEdit(HttpServletRequest req, HttpServletResponse res, @RequestBody UserPlatformBean param) throws Exception {
        UserService.getInstance().openUserProductEdit(param.getUserType(), param.isEditOpen(), LoginService.getInstance().getUserNameFromRequest(req));
        return Response.success();
    }

    /**
     * Searches users across product types using a PlatformUserSearchBean, scoped by the caller's
     * name. The route opts out of the VisitRefer requirement.
     */
    @RequestMapping(value = "/users/product", method = RequestMethod.POST)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getAllUsersByProductTypes(HttpServletRequest req, HttpServletResponse res, @RequestBody PlatformUserSearchBean searchBean) throws Exception {
        return Response.ok(UserService.getInstance().getPlatformUsers(LoginService.getInstance().getUserNameFromRequest(req), searchBean));
    }

    /**
     * The platform type is an integer path segment converted with UserProductType.fromInteger;
     * /users/1, for example, passes fromInteger(1). The platform routes below use the same
     * conversion. The body is marked required, so the framework rejects a request without one
     * before this method runs.
     */
    @RequestMapping(value = "/users/{platformType}", method = RequestMethod.POST)
    @ResponseBody
    public Response getEachPlatformUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @PathVariable("platformType") int platformType, @RequestBody(required = true) UserSearchBean searchBean) throws Exception {
        return Response.ok(UserService.getInstance().getEachPlatformUsers(LoginService.getInstance().getUserNameFromRequest(req)
                , UserProductType.fromInteger(platformType), searchBean));
    }

    @RequestMapping(value = "/users/{platformType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateEachPlatformUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @PathVariable("platformType") int platformType, @RequestBody UserUpdateBean userUpdateBean) throws Exception {
        // Returns the service's result for the platform membership update as the success payload.
        return Response.success(UserService.getInstance().updateEachPlatformUsers(UserProductType.fromInteger(platformType), userUpdateBean));
    }

    @RequestMapping(value = "/users/all/{platformType}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response cleanupEachPlatformUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @PathVariable("platformType") int platformType, @RequestBody UserClearSelectAllBean userClearBean) throws Exception {
        // Clears selected users for one platform. Here the body is required by default, unlike the
        // optional bodies of the role and department clear routes.
        return Response.success(UserService.getInstance().cleanupEachPlatformSelectedUsers(
                LoginService
                        .getInstance().getUserNameFromRequest(req), UserProductType.fromInteger(platformType), userClearBean));
    }

    @RequestMapping(value = "/users/all/{platformType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response selectEachPlatformUsers(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @PathVariable("platformType") int platformType, @RequestBody UserClearSelectAllBean userSelectAllBean) throws Exception {
        // Select-all counterpart for one platform, using the same path, body type and type
        // conversion as the clear route above.
        return Response.success(UserService.getInstance().selectAllEachPlatformUsers(
                LoginService
                        .getInstance().getUserNameFromRequest(req), UserProductType.fromInteger(platformType), userSelectAllBean));
    }

    /**
     * Reads the login authentication configuration; the PUT on the same path below writes it.
     */
    @RequestMapping(value = "/user/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getUserLoginAuthenticConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        return Response.ok(UserService.getInstance().getLoginAuthenticConfig());
    }

    /**
     * Writing the login authentication configuration is logged as a global-settings update with
     * recordParam set to false, and is guarded by DecisionConfigChecker.
     */
    @RequestMapping(value = "/user/config", method = RequestMethod.PUT)
    @DecisionControllerLog(type = "Dec-Module-User_Manager", item = "Dec-Basic_Global_Settings", operate = "Dec-Log_Update", recordParam = false)
    @DecisionConfigChecker
    @ResponseBody
    public Response setUserLoginAuthenticConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody PassportsBean loginAuthenticBean) throws Exception {
        UserService.getInstance().setLoginAuthenticConfig(loginAuthenticBean);

        return Response.success();
    }

    /**
     * Global user settings use the same log entry and guard as the login configuration, but
     * setGlobalConfig also receives the caller's name.
     */
    @RequestMapping(value = "/user/global", method = RequestMethod.PUT)
    @DecisionControllerLog(type = "Dec-Module-User_Manager", item = "Dec-Basic_Global_Settings", operate = "Dec-Log_Update", recordParam = false)
    @DecisionConfigChecker
    @ResponseBody
    public Response setGlobalConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version , @RequestBody UserGlobalSetBean userGlobalSetBean) throws Exception {
        UserService.getInstance().setGlobalConfig(LoginService.getInstance().getUserNameFromRequest(req), userGlobalSetBean);

        return Response.success();
    }

    /**
     * This and the following self-service routes act for the caller: each passes the caller's user
     * name from LoginService as the first argument, and none requires the VisitRefer key.
     */
    @RequestMapping(value = "/user/account", method = RequestMethod.PUT)
    @VisitRefer(required = false)
    @ResponseBody
    public Response changeUserAccount(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version , @RequestBody UserBean userBean) throws Exception {
        UserService.getInstance().editAccount(LoginService.getInstance().getUserNameFromRequest(req), userBean);
        return Response.success();
    }

    @RequestMapping(value = "/user/captcha", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response sendUserCaptcha(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                    @RequestParam("type") String type, @RequestParam("receiver") String receiver) throws Exception {
        // Sends a captcha for the current user. type and receiver are both required query
        // parameters and are passed on unchanged; whatever sendCaptcha returns is the payload.
        return Response.ok(UserService.getInstance().sendCaptcha(LoginService.getInstance().getUserNameFromRequest(req), type, receiver));
    }

    @RequestMapping(value = "/user/mobile", method = RequestMethod.PUT)
    @VisitRefer(required = false)
    @ResponseBody
    public Response changeUserMobile(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version , @RequestBody AccountChangeBean accountChangeBean) throws Exception {
        // Changes the caller's mobile number from an AccountChangeBean, the same bean type the
        // email route below uses.
        UserService.getInstance().editMobile(LoginService.getInstance().getUserNameFromRequest(req), accountChangeBean);
        return Response.success();
    }

    @RequestMapping(value = "/user/email", method = RequestMethod.PUT)
    @VisitRefer(required = false)
    @ResponseBody
    public Response changeUserEmail(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version , @RequestBody AccountChangeBean accountChangeBean) throws Exception {
        // Changes the caller's email through editEmail, with the same caller-name-first arguments
        // as the mobile route.
        UserService.getInstance().editEmail(LoginService.getInstance().getUserNameFromRequest(req), accountChangeBean);
        return Response.success();
    }

    @RequestMapping(value = "/user/account", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getUserAccount(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the caller's own account details, looked up by the name taken from the request.
        return Response.ok(UserService.getInstance().getUserAccount(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    @RequestMapping(value = "/user/language", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getUserLanguage(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the language stored for the caller.
        return Response.ok(UserService.getInstance().getUserLanguage(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    @RequestMapping(value = "/user/language", method = RequestMethod.PUT)
    @VisitRefer(required = false)
    @ResponseBody
    public Response setUserLanguage(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody UserBean bean) throws Exception {
        // Only the language field of the body is used; any other UserBean fields sent are ignored.
        UserService.getInstance().setUserLanguage(LoginService.getInstance().getUserNameFromRequest(req) , bean.getLanguage());
        return Response.success();
    }

    @RequestMapping(value = "/user/roles", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getUserRoles(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the caller's departments and custom roles, looked up by user name.
        return Response.ok(UserService.getInstance().getUserDepAndCustomRoles(LoginService.getInstance().getUserNameFromRequest(req)));
    }

}
