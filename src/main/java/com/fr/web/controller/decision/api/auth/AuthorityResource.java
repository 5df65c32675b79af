/*
 * Exposes REST endpoints under /{version}/authority for reading and changing privileges, either
 * from the side of a carrier or from the side of an entity, plus the global authority settings.
 * Every endpoint is marked with the class-level VisitRefer, and only config/post overrides it.
 * Three write endpoints resolve the current user id from the request and call
 * RoleCheckerType.checkAuthority before delegating to AuthorityService; reads and the reuse and
 * config writes delegate without that call. Configuration writes also carry DecisionConfigChecker,
 * and setAuthorityConfig is logged through DecisionControllerLog.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.ReuseBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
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

@Controller
@VisitRefer(refer = "decision-management-authority")
@RequestMapping(value = "/{version}/authority")
public class AuthorityResource {

    /**
     * The carrier id and type for the authority check both come from the posted PrivilegeOperator.
     * Recovery runs only after checkAuthority has returned. Whatever the service returns is
     * wrapped with Response.ok.
     */
    @RequestMapping(value = "/recovery", method = RequestMethod.POST)
    @ResponseBody
    public Response authorityRecovery(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        RoleCheckerType.checkAuthority(userId,
                privilegeOperator.getCarrierId(),
                privilegeOperator.getCarrierType());
        return Response.ok(AuthorityService.getInstance().authorityRecovery(privilegeOperator));
    }

    /**
     * This read uses only the posted operator: no current user id is looked up and no authority
     * check runs before the service call.
     */
    @RequestMapping(value = "/carrier", method = RequestMethod.POST)
    @ResponseBody
    public Response getAuthorityEntityByCarrier(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        return Response.ok(AuthorityService.getInstance().getAuthorityEntityByCarrier(privilegeOperator));
    }

    /**
     * The carrier is identified by the type in the path plus the carrierId query parameter. The
     * same pair is checked against the current user before the update. The user id is passed to
     * the service as well; externalType is optional and may be null.
     */
    @RequestMapping(value = "/carrier/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateAuthorityEntityByCarrier(HttpServletRequest req, HttpServletResponse res,
                                                   @PathVariable("version") String version,
                                                   @PathVariable("carrierType") String carrierType,
                                                   @RequestParam("carrierId") String carrierId,
                                                   @RequestParam(value = "externalType", required = false) String externalType,
                                                   @RequestBody PrivilegeBean privilege) throws Exception{
        String userId = UserService.getInstance().getCurrentUserId(req);
        RoleCheckerType.checkAuthority(userId, carrierId, carrierType);
        AuthorityService.getInstance().updateAuthorityEntityByCarrier(userId, carrierType, carrierId, privilege, externalType);
        return Response.success();
    }

    /**
     * This POST reads the operator from the body and paging from the query string: page, count and
     * keyword are all required. Together with the current user id, they are passed unchanged to
     * the service, and no authority check runs here.
     */
    @RequestMapping(value = "/entity/open", method = RequestMethod.POST)
    @ResponseBody
    public Response getCarriersByEntity(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody PrivilegeOperator privilegeOperator,
                                        @RequestParam("page") int page,
                                        @RequestParam("count") int count,
                                        @RequestParam("keyword") String keyword) throws Exception{
        String userId = UserService.getInstance().getCurrentUserId(req);
        return Response.ok(AuthorityService.getInstance().getCarriersByEntity(userId, privilegeOperator, page, count, keyword));
    }

    /**
     * This is the entity-side counterpart of the carrier read: it takes the posted operator only
     * and does not look up the user.
     */
    @RequestMapping(value = "/entity", method = RequestMethod.POST)
    @ResponseBody
    public Response getAuthorityCarrierByEntity(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version,
                                                  @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        return Response.ok(AuthorityService.getInstance().getAuthorityCarrierByEntity(privilegeOperator));
    }

    /**
     * The authority check here uses privilege.getId() from the request body together with the path
     * carrierType, not the entityId query parameter. That differs from the carrier-side update,
     * which checks the carrierId query parameter. Only after the check returns does the service
     * receive the user id, carrierType, entityId, privilege and the optional externalType.
     */
    @RequestMapping(value = "/entity/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateCarrierAuthorityByEntity(HttpServletRequest req, HttpServletResponse res,
                                                   @PathVariable("version") String version,
                                                   @PathVariable("carrierType") String carrierType,
                                                   @RequestParam("entityId") String entityId,
                                                   @RequestParam(value = "externalType", required = false) String externalType,
                                                   @RequestBody PrivilegeBean privilege) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        RoleCheckerType.checkAuthority(userId, privilege.getId(), carrierType);
        AuthorityService.getInstance().updateCarrierAuthorityByEntity(userId, carrierType, entityId, privilege, externalType);
        return Response.success();
    }

    /**
     * The reuse setting is guarded by DecisionConfigChecker instead of a per-carrier
     * checkAuthority call. The current user id is still passed to the service along with the
     * ReuseBean.
     */
    @RequestMapping(value = "/reuse", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setAuthorityReuse(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody ReuseBean reuse) throws Exception{
        String userId = UserService.getInstance().getCurrentUserId(req);
        AuthorityService.getInstance().setAuthorityReuse(userId, reuse);
        return Response.success();
    }

    /**
     * Returns the whole authority configuration exactly as AuthorityService reports it, wrapped in
     * Response.ok.
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getAuthorityConfig(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version) throws Exception{
        return Response.ok(AuthorityService.getInstance().getAuthorityConfig());
    }

    /**
     * Reads a single flag straight from FSConfig's authorize attributes, bypassing
     * AuthorityService. The method-level VisitRefer with required set to false overrides the
     * class-level one for this endpoint only. Unlike the other endpoints, it declares no checked
     * exceptions.
     */
    @RequestMapping(value = "/config/post", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response isPostAuthority(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version){
        return Response.ok(FSConfig.getInstance().getAuthorizeAttr().isPostAuthority());
    }

    /**
     * Replaces the authority configuration with the posted bean. It is guarded by
     * DecisionConfigChecker and recorded by DecisionControllerLog under the privilege-manager
     * module as a global-settings update.
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    @DecisionControllerLog(type = "Dec-Module-Privilege_Manager", item = "Dec-Basic_Global_Settings", operate = "Dec-Log_Update")
    public Response setAuthorityConfig(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestBody AuthorityConfigBean authorityConfigBean) throws Exception{
        AuthorityService.getInstance().setAuthorityConfig(authorityConfigBean);
        return Response.success();
    }

}
