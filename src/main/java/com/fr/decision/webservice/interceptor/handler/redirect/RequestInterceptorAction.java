/*
 * Strategy for answering intercepted requests: accept decides whether an action applies to a
 * request, and the two deal methods then write the response for the server-initialization and
 * invalid-login states.
 */
package com.fr.decision.webservice.interceptor.handler.redirect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RequestInterceptorAction {

    public abstract boolean accept(HttpServletRequest request) throws Exception;

    public abstract void dealServerInitStatus(HttpServletResponse response) throws Exception;

    public abstract void dealLoginInvalidStatus(HttpServletRequest request, HttpServletResponse response, Exception ex)
            throws Exception;
}
