/*
 * Exception for API calls made too frequently, with a fixed message and error code 22400101.
 */
package com.fr.decision.webservice.exception.limit;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * api check threshold exception
 */
public class APICallFrequentException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -4273533548900557634L;

    @Override
    public String errorCode() {
        return "22400101";
    }

    public APICallFrequentException() {
        super("api call too frequently!");
    }

}
