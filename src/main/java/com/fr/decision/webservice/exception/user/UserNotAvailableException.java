package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user is disabled or not allowed to use the platform
 */
public class UserNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1017798371011246855L;

    @Override
    public String errorCode() {
        return "21300004";
    }

    public UserNotAvailableException() {
        super("User not available!");
    }
}
