package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * A user cannot do this to himself
 */
public class ForbidUserHimselfException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4025457482850235169L;

    @Override
    public String errorCode() {
        return "21300034";
    }

    public ForbidUserHimselfException() {
        super("Operating on yourself is forbidden!");
    }
}
