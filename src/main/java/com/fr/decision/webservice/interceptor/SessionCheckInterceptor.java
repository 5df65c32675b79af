/*
 * Marks the request as a decision-template request, then asks the memory alarm processor to run
 * its session check. The result is inverted: a true result from `doSessionCheck` stops the
 * request. Any exception is logged and the request proceeds.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionCheckInterceptor extends HandlerInterceptorAdapter {
    private static final String DECISION_TEMPLATE = "decisionTemplate";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Set before the check, so the attribute is present even when the check throws or stops
        // the request.
        request.setAttribute(DECISION_TEMPLATE, Boolean.TRUE);
        try {
            // `doSessionCheck` returning true means the request is stopped, and false means it
            // proceeds.
            if (!MemoryHelper.getMemoryAlarmProcessor().doSessionCheck(request, response)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Only the message is logged, without the stack trace. Returning true keeps requests
            // flowing when the check itself fails.
            FineLoggerFactory.getLogger().error("SessionCheckInterceptor caught an error: {}", e.getMessage());
            return true;
        }
    }
}
