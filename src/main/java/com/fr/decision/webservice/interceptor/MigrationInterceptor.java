package com.fr.decision.webservice.interceptor;

import com.fr.base.TemplateUtils;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据迁移进行中时拦截其余请求：页面请求转到迁移页面，ajax 请求返回 503
 */
public class MigrationInterceptor extends HandlerInterceptorAdapter {

    private static final String MIGRATION_PAGE = "${fineServletURL}/v10/migration/page";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!MigrationContext.getInstance().isTransferring()) {
            return true;
        }
        if (WebServiceUtils.ajaxRequest(request)) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        } else {
            response.sendRedirect(TemplateUtils.render(MIGRATION_PAGE));
        }
        return false;
    }
}
