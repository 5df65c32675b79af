package com.fr.decision.webservice.interceptor;

import com.fr.decision.security.WebSecurityContext;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 按安全配置给每个响应加上安全相关的 HTTP 头
 */
public class SecurityHeaderInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        WebSecurityContext.getInstance().httpHeadersControl(response);
        return true;
    }
}
