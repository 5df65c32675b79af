// Stand-in for the product's core class com.fr.web.core.cluster.SessionClusterForward: paths whose requests go to the node holding their session.
package com.fr.web.core.cluster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request paths (with the parameters that name their session) whose requests are served by the node that
 * holds the session.
 */
public class SessionClusterForward {

    private static final SessionClusterForward INSTANCE = new SessionClusterForward();

    private final Map<String, String[]> paths = new ConcurrentHashMap<String, String[]>();

    private SessionClusterForward() {
    }

    public static SessionClusterForward getInstance() {
        return INSTANCE;
    }

    /**
     * @param path            a request path under the servlet (the path and all below it)
     * @param sessionParameters parameters naming the session besides "sessionID"
     */
    public void registerPath(String path, String[] sessionParameters) {
        paths.put(path, sessionParameters == null ? new String[0] : sessionParameters.clone());
    }

    /**
     * @return the parameters naming the session for a registered path the request path is in, else null
     */
    public String[] match(String requestPath) {
        for (Map.Entry<String, String[]> entry : paths.entrySet()) {
            String path = entry.getKey();
            if (requestPath.equals(path) || requestPath.startsWith(path.endsWith("/") ? path : path + "/")) {
                return entry.getValue();
            }
        }
        return null;
    }
}
