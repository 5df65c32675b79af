package com.fr.decision.webservice.interceptor.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Represents invoking url access but current rate > url access rate.
 */
public class URLRateLimiterException extends IntelligenceRuntimeException {

    public URLRateLimiterException(String msg) {
        super(msg);
    }

    @Override
    public String errorCode() {
        return "22400043";
    }
}
