/*
 * Lets plugin-registered `RequestPreHandleProvider` instances run before the handler. The first
 * provider that accepts the request decides whether the request continues, through its own
 * `preHandle`. If no provider accepts, or an error occurs, the request continues.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.RequestPreHandleProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求预处理interceptor
 */
public class RequestPreHandleInterceptor extends HandlerInterceptorAdapter {
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        try {
            // Providers are fetched on every request, so plugin changes apply without restarting
            // the interceptor.
            Set<RequestPreHandleProvider> providers = ExtraDecisionClassManager.getInstance().getArray(
                    "RequestPreHandleProvider"
            );
            for (RequestPreHandleProvider provider : providers){
                if (!provider.accept(request)){
                    continue;
                }
                // Only one provider ever acts per request. A false returned here stops the handler
                // chain.
                return provider.preHandle(request, response);
            }
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return true;
    }
}
