/*
 * Exception for API calls that reach their limit, with a fixed message and error code 22400102.
 */
package com.fr.decision.webservice.exception.limit;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * api check limit exception
 */
public class APICallReachLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 8279787021150705131L;

    @Override
    public String errorCode() {
        return "22400102";
    }

    public APICallReachLimitException() {
        super("api call reach limit!");
    }

}
