// Stand-in for the product's core class com.fr.web.core.cluster.ReportClusterRedirectInterceptor: sends a session's requests to the node holding the session.
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionPoolManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * For a request on a path registered in {@link SessionClusterForward}, the node is the one holding the session
 * it names; sessions are held by this node.
 */
public class ReportClusterRedirectInterceptor extends ClusterRedirectInterceptor {

    @Override
    protected String findTargetNodeId(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        String[] parameters = SessionClusterForward.getInstance().match(path);
        if (parameters == null) {
            return null;
        }
        String sessionID = request.getParameter("sessionID");
        for (int i = 0; sessionID == null && i < parameters.length; i++) {
            sessionID = request.getParameter(parameters[i]);
        }
        if (sessionID != null && SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class) != null) {
            return ClusterBridge.getView().getCurrent().getID();
        }
        return null;
    }
}
