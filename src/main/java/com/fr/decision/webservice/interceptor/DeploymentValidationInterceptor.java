/*
 * Runs the parent `DecisionInterceptor` checks only once the deployment component check passes.
 * Until then, every request passes unchecked. A passing result is cached in the instance, while a
 * failing result is rechecked on each request.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.deployment.CheckerFacade;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeploymentValidationInterceptor extends DecisionInterceptor{

    /**
     * Only ever moves from false to true, so after one passing check the parent validation always
     * runs.
     */
    private boolean validation = false;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (isNeedValidation()) {
            // The parent interceptor decides the outcome once deployment checks pass.
            return super.preHandle(request, response, handler);
        }
        return true;
    }

    private boolean isNeedValidation(){
        if (validation) {
            return true;
        }
        boolean success = CheckerFacade.checkAllComponent();
        if (success) {
            validation = true;
        }
        return success;
    }
}
