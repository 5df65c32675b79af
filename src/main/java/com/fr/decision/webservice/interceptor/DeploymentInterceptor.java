/*
 * Blocks requests with a redirect to the deployment recommendation page until the deployment
 * component check passes. After the first successful check, the result is cached in the instance
 * and the check is no longer run. A failed check is not cached, so the next request checks again.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.base.TemplateUtils;
import com.fr.decision.deployment.CheckerFacade;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 部署组件检查未通过时重定向到部署推荐页面
 *
 */
public class DeploymentInterceptor extends HandlerInterceptorAdapter {
    /**
     * Only ever set from false to true, so once deployment passes, every later request skips
     * `CheckerFacade`.
     */
    private boolean deployOk = false;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (isAvailable()) {
            return true;
        }
        // The target is rendered from the servlet URL template. Returning false after the redirect
        // stops the handler chain for this request.
        response.sendRedirect(TemplateUtils.render("${fineServletURL}/v10/deployment/recommendation"));
        return false;
    }

    /**
     * Subclasses can override this to change when requests are let through.
     */
    protected boolean isAvailable() {
        if (deployOk) {
            return true;
        }
        boolean success = CheckerFacade.checkAllComponent();
        if (success) {
            deployOk = true;
        }
        return success;
    }
}
