// Stand-in for the product's core interface com.fr.stable.web.SessionInfo: names of the session values kept in a calculation's name space.
package com.fr.stable.web;

public interface SessionInfo {

    /** the id of the session a calculation runs for */
    String SESSIONID = "sessionID";

    /** the path of the resource the session shows */
    String RELATIVE_PATH = "relativePath";
}
