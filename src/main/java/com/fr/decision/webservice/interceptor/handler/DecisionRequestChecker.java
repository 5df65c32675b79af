/*
 * Runs the default pre-handling for controller methods that carry no TemplateAuth. Steps run in
 * this order: pass through when no login check is needed; answer with the init status when the
 * system is not initialised; require a login; check module privileges from VisitRefer; then check
 * feature support and the web-app name. Returning false means the request stops here. A missing
 * privilege throws NoPrivilegeException instead.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.decision.webservice.annotation.TemplateAuth;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.login.LoginStatusValidator;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.stable.ArrayUtils;
import com.fr.third.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DecisionRequestChecker extends RequestChecker {

    @Override
    public boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod) {
        // Only the method's own annotation is inspected. A TemplateAuth placed on the class alone
        // does not stop this checker from accepting.
        return handlerMethod.getMethod().getAnnotation(TemplateAuth.class) == null;
    }

    @Override
    public boolean checkRequest(HttpServletRequest request,
                                HttpServletResponse response,
                                HandlerMethod handlerMethod) throws Exception {

        LoginStatusValidator loginStatusValidator = getLoginStatusValidator(handlerMethod);

        //无需判断登录与否 直接通行
        if (!loginStatusValidator.isNeedCheck()) {
            return true;
        }

        //判断系统是否已经初始化，未初始化返回初始化状态
        if (!SystemService.getInstance().checkSystemInit()) {
            // The interceptor action matched to this request writes the init-status response
            // before false is returned.
            PreHandlerFactory.getInstance().getRequestInterceptorAction(request).dealServerInitStatus(response);
            return false;
        }

        //判断是否有权限访问该模块 就地登录的情况也需要判断模块是否具有权限 如果登录不成功 登录方法里面会接管登录逻辑
        LoginClientBean loginClientBean = checkLogin(request, response, handlerMethod, loginStatusValidator);

        // A null bean stops the request before any privilege check runs.
        if (loginClientBean == null) {
            return false;
        }
        // Module privileges are checked before feature support and the web-app name, so a user
        // without privilege gets NoPrivilegeException before those checks are reached.
        detectVisit(handlerMethod, loginClientBean.getUserId());

        //判断该权限是否开启
        checkFunctionSupport(handlerMethod);


        //判断配置的项目名和当前访问的项目名是否一致
        checkWebAppName(request);

        return true;
    }

    /**
     * Chooses the module ids to check. A required method annotation wins, using its refer() list,
     * or the class's list when the method's is empty. Without a method annotation, a required
     * class annotation supplies the list. Otherwise the list stays empty, even when the class
     * annotation is required but the method annotation is present and not required. For example,
     * class refer {A} with a required method having empty refer yields {A}.
     */
    private void detectVisit(HandlerMethod handler, String userId) throws Exception {
        VisitRefer classModulePrivilege = handler.getBeanType().getAnnotation(VisitRefer.class);
        VisitRefer methodModulePrivilege = handler.getMethod().getAnnotation(VisitRefer.class);

        String[] modules = ArrayUtils.EMPTY_STRING_ARRAY;
        if (classModulePrivilege != null && methodModulePrivilege != null && methodModulePrivilege.required()) {

            String[] methodModules = methodModulePrivilege.refer();
            if (ArrayUtils.isNotEmpty(methodModulePrivilege.refer())) {
                modules = methodModules;
            } else {
                // 方法未指定模块时沿用类上的模块
                modules = classModulePrivilege.refer();
            }

        } else if (classModulePrivilege == null && methodModulePrivilege != null && methodModulePrivilege.required()) {
            modules = methodModulePrivilege.refer();
        } else if (classModulePrivilege != null && methodModulePrivilege == null && classModulePrivilege.required()) {
            modules = classModulePrivilege.refer();
        }

        //判断该用户是否具有访问模块的权限
        if (!ManagerModuleService.getInstance().moduleVisitDetect(userId, modules)) {
            throw new NoPrivilegeException();
        }
    }

}
