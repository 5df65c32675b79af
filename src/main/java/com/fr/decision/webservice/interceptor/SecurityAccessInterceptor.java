package com.fr.decision.webservice.interceptor;

import com.fr.decision.security.WebSecurityContext;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面访问限制：被拉黑或访问过于频繁的 IP 直接拒绝
 */
public class SecurityAccessInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (WebSecurityContext.getInstance().httpAccessControl(request, response)) {
            return true;
        }
        FineLoggerFactory.getLogger().warn("request {} rejected by access control", request.getRequestURI());
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return false;
    }
}
