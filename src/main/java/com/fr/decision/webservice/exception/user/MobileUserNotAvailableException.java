package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user is not allowed to use the mobile platform
 */
public class MobileUserNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 3859347968208030201L;

    @Override
    public String errorCode() {
        return "21300035";
    }

    public MobileUserNotAvailableException() {
        super("Mobile user not available!");
    }
}
