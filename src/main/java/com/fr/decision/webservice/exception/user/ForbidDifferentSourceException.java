package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Users from different sources cannot be handled together
 */
public class ForbidDifferentSourceException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 369479283179914021L;

    @Override
    public String errorCode() {
        return "21300033";
    }

    public ForbidDifferentSourceException() {
        super("Different user sources are forbidden!");
    }
}
