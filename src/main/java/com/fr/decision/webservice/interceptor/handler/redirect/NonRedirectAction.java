/*
 * Answers mobile or ajax requests with a JSON error body instead of a redirect. When the login is
 * invalid, dealLoginInvalidStatus builds a map with errorCode and errorMsg and prints it as the
 * response text.
 */
package com.fr.decision.webservice.interceptor.handler.redirect;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NonRedirectAction extends RequestInterceptorAction {

    @Override
    public boolean accept(HttpServletRequest request) throws Exception {
        // Either condition is enough to accept, which is the exact opposite of RedirectAction's
        // test, so every request is accepted by exactly one of the two actions.
        return NetworkHelper.getDevice(request).isMobile() || WebServiceUtils.ajaxRequest(request);
    }

    @Override
    public void dealServerInitStatus(HttpServletResponse response) throws Exception {
    }

    @Override
    public void dealLoginInvalidStatus(HttpServletRequest request, HttpServletResponse response, Exception ex)
            throws Exception {
        // Defaults to "500"; only an IntelligenceRuntimeException supplies its own code.
        String errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());
        if (ex instanceof IntelligenceRuntimeException) {
            IntelligenceRuntimeException decisionExceptionProvider = (IntelligenceRuntimeException) ex;
            errorCode = decisionExceptionProvider.errorCode();
        }
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("errorCode", errorCode);
        // toString() gives the exception class name followed by its message, not the bare message.
        errorMap.put("errorMsg", ex.toString());
        WebUtils.printAsString(response, new ObjectMapper().writeValueAsString(errorMap));
    }
}
