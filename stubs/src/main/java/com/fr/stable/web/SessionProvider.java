// Stand-in for the product's core interface com.fr.stable.web.SessionProvider: a session of the server (e.g. a template being viewed).
package com.fr.stable.web;

import java.util.Map;

/**
 * A session kept by {@link com.fr.web.core.SessionPoolManager}: its id, the resource it shows, when it started,
 * the parameters it was opened with and the web context (user, address, browser) of its visitor.
 */
public interface SessionProvider {

    String getSessionID();

    /**
     * @return the path of the shown resource, relative to the resource folder
     */
    String getRelativePath();

    String getWebTitle();

    /**
     * @return the time the session started, in milliseconds
     */
    long getStartTime();

    Map<String, Object> getParameterMap();

    /**
     * @return the web context of the visitor, or null
     */
    WebContextProvider getWebContext();
}
