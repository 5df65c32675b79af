/*
 * Handles template permission endpoints under /{version}/template, all gated at class level by
 * FunctionSupport on VT4FR.ReportletPrivilege and by the template VisitRefer. Reads and the global
 * open/closed setting go straight to TemplateService or AuthorityService. The two write paths on a
 * carrier, update and recovery, first resolve the current user id from the request. They pass it
 * with the carrier id and type to RoleCheckerType.checkAuthority and only then call
 * AuthorityService, so the check must stay ahead of the mutation.
 */
package com.fr.web.controller.decision.api.template;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.template.TemplateService;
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

@Controller
@VisitRefer(refer = "decision-management-template")
@FunctionSupport(function = VT4FR.ReportletPrivilege)
@RequestMapping("/{version}/template")
public class TemplateAuthResource {

    /**
     * 判断模板权限配置是否开放
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/auth/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getTemplateAuthConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns the template authority configuration from TemplateService as-is. This read has
        // no DecisionConfigChecker, unlike the PUT on the same path.
        return Response.ok(TemplateService.getInstance().getTemplateAuthConfig());
    }

    /**
     * 设置模板权限的开放
     *
     * @param req
     * @param res
     * @param version
     * @param templateAuthConfigBean
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/auth/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    @DecisionControllerLog(type = "Dec-Template_Authority", item = "Dec-Basic_Global_Settings", operate = "Dec-Log_Update")
    public Response setTemplateAuthConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody TemplateAuthConfigBean templateAuthConfigBean) throws Exception {
        // The whole bean from the request body is handed to TemplateService. DecisionConfigChecker
        // guards the call, and DecisionControllerLog records it under the global-settings update
        // item of template authority.
        TemplateService.getInstance().setTemplateAuthConfig(templateAuthConfigBean);
        return Response.success();
    }

    /**
     * 获取载体对应的权限
     *
     * @param req
     * @param res
     * @param version
     * @param privilegeOperator
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/auth", method = RequestMethod.POST)
    @ResponseBody
    public Response getTemplateAuth(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        // Looks up authority entities for the carrier described in the request body. Unlike update
        // and recovery, no RoleCheckerType check runs before this read.
        return Response.ok(AuthorityService.getInstance().getAuthorityEntityByCarrier(privilegeOperator));
    }


    /**
     * 设置权限的主方法
     *
     * @param req
     * @param res
     * @param version
     * @param carrierType
     * @param carrierId
     * @param externalType
     * @param privilege
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/auth/{carrierType}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateTemplateAuth(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @PathVariable("carrierType") String carrierType,
                                       @RequestParam("carrierId") String carrierId,
                                       @RequestParam(value = "externalType", required = false) String externalType,
                                       @RequestBody PrivilegeBean privilege) throws Exception {
        // The caller's user id is resolved from the request first, because both the permission
        // check and the service update need it.
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Any result of this check is discarded, so it can only stop the update by throwing.
        // Keeping it before the service call means a failed check leaves the carrier unchanged.
        RoleCheckerType.checkAuthority(userId, carrierId, carrierType);
        // The argument order differs from the path: user id, carrier type, carrier id, the
        // privilege body, then externalType. externalType is null when the optional query
        // parameter is absent.
        AuthorityService.getInstance().updateAuthorityEntityByCarrier(userId, carrierType, carrierId, privilege, externalType);
        return Response.success();
    }

    /**
     * 权限恢复
     *
     * @param req
     * @param res
     * @param version
     * @param privilegeOperator
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/auth/recovery", method = RequestMethod.POST)
    @ResponseBody
    public Response authorityRecovery(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version, @RequestBody PrivilegeOperator privilegeOperator) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(req);
        // Carrier id and type are read from the same body that is later passed to
        // authorityRecovery, so the check covers exactly the carrier being recovered. A throwing
        // check stops recovery before any change.
        RoleCheckerType.checkAuthority(userId, privilegeOperator.getCarrierId(), privilegeOperator.getCarrierType());
        // Unlike update, recovery returns the service's result inside Response.ok rather than a
        // bare success.
        return Response.ok(AuthorityService.getInstance().authorityRecovery(privilegeOperator));
    }

}
