/*
 * Contract for resolving the user name of a mobile single-login request from the HTTP request.
 */
package com.fr.decision.mobile;

import javax.servlet.http.HttpServletRequest;

public interface MobileSingleLoginProvider {

    public String getUserNameFromRequest(HttpServletRequest request);
}
