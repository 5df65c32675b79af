package com.fr.decision.webservice.interceptor;

import com.fr.decision.webservice.WebServiceActivator;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统可用性检查：决策平台的服务模块没有在运行（启动未完成、已停止或重启中）时，
 * 请求直接返回 503 不可用页面
 */
public class SystemAvailableInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (isSystemAvailable()) {
            return true;
        }
        response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        if (WebServiceUtils.ajaxRequest(request)) {
            return false;
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.write(WebServiceUtils.generateUnavailableWebPage("503", "Fine-Dec_Default_Error_Tip", "Fine-Dec_Default_Solution"));
        writer.flush();
        return false;
    }

    private boolean isSystemAvailable() {
        Module module = ModuleContext.getModule(WebServiceActivator.class);
        return module != null && module.isRunning();
    }
}
