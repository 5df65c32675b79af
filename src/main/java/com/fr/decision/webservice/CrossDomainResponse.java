/*
 * Builds a JSONP-style reply. Parameters are collected through a fluent API, string values are
 * HTML-escaped, and the map is serialized to JSON. The JSON is wrapped in a call to a callback
 * name that must look like a dotted JavaScript identifier. The error factory fills a fixed set of
 * failure parameters from an exception.
 */
package com.fr.decision.webservice;

import com.fr.intelligence.IntelligenceExceptionDetector;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.util.HtmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrossDomainResponse {
    /**
     * Defaults to callback; the setter accepts any value, and the name is checked only when the
     * reply is built.
     */
    private String callbackFunctionName = "callback";
    private Map<String, Object> parametersMap = new HashMap();

    public String getCallbackFunctionName() {
        return this.callbackFunctionName;
    }

    public void setCallbackFunctionName(String callbackFunctionName) {
        this.callbackFunctionName = callbackFunctionName;
    }

    public CrossDomainResponse callbackFuncName(String callbackFunctionName) {
        this.setCallbackFunctionName(callbackFunctionName);
        return this;
    }

    /**
     * A repeated name replaces the earlier value.
     */
    public CrossDomainResponse parameter(String parameterName, String parameterValue) {
        this.parametersMap.put(parameterName, parameterValue);
        return this;
    }

    public Object getParameter(String parameterName) {
        return this.parametersMap.get(parameterName);
    }

    public String createCrossDomainResponse() throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> result = new HashMap();
        Iterator iterator = this.parametersMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
            Object o = entry.getValue();
            // Only String values are escaped; any other value, including null, goes to JSON as it
            // is.
            if (o instanceof String) {
                result.put(entry.getKey(), HtmlUtils.htmlEscape((String)o));
            } else {
                result.put(entry.getKey(), o);
            }
        }

        String parameters = objectMapper.writeValueAsString(result);
        // The name check runs after serialization and fails with IllegalArgumentException. For
        // example, app.handlers.done passes, while a name with parentheses, spaces or a leading
        // digit is rejected.
        if (this.callbackFunctionName == null || !this.callbackFunctionName.matches("[a-zA-Z_$][\\w$]*(\\.[a-zA-Z_$][\\w$]*)*")) {
            throw new IllegalArgumentException("Invalid callback function name");
        }
        // With name cb and one parameter status=fail, the result is cb({"status":"fail"}).
        return HtmlUtils.htmlEscape(this.callbackFunctionName) + "(" + parameters + ")";
    }

    public static CrossDomainResponse create() {
        return new CrossDomainResponse();
    }

    public static CrossDomainResponse error(Exception e, String callback) {
        // Falls back to the exception's toString when the message is null or empty.
        String message = StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
        String errorCode;
        // Exceptions that carry their own code report it; all others report 500.
        if (e instanceof IntelligenceExceptionDetector) {
            IntelligenceExceptionDetector runtimeException = (IntelligenceExceptionDetector)e;
            errorCode = runtimeException.errorCode();
        } else {
            errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }

        // The callback is not checked here; an invalid name only fails later, in
        // createCrossDomainResponse.
        return (new CrossDomainResponse()).callbackFuncName(callback).parameter("status", "fail").parameter("errorCode", errorCode).parameter("errorMsg", message);
    }
}
