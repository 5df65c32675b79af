package com.fr.decision.webservice.interceptor;

import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.interceptor.handler.RequestChecker;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 决策平台请求拦截：交给匹配的请求检测器做登录、模块权限、模板权限等检测
 */
public class DecisionInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 静态资源等非控制器方法不做检测
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        RequestChecker checker = PreHandlerFactory.getInstance().getRequestChecker(request, handlerMethod);
        return checker.checkRequest(request, response, handlerMethod);
    }
}
