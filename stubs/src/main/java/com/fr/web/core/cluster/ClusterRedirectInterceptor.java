// Stand-in for the product's core class com.fr.web.core.cluster.ClusterRedirectInterceptor: lets a request through when this node is to serve it.
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.web.servlet.HandlerInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Asks the subclass which node is to serve a request. This node serves it when none is named or this one is;
 * a request for another node can't be forwarded (the server is a single node) and is answered with
 * 503 Service Unavailable.
 */
public abstract class ClusterRedirectInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String target = findTargetNodeId(request, response, handler);
        if (target == null || target.length() == 0 || ClusterBridge.getView().getNodeById(target) != null) {
            return true;
        }
        FineLoggerFactory.getLogger().warn("Request {} is for cluster node {}, which can't be reached", request.getRequestURI(), target);
        response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        return false;
    }

    /**
     * @return the id of the node to serve the request, or null for this one
     */
    protected abstract String findTargetNodeId(HttpServletRequest request, HttpServletResponse response, Object handler);
}
