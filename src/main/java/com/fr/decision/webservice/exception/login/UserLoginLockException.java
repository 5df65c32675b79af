package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Login is locked after too many wrong passwords
 */
public class UserLoginLockException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1884748889520804500L;

    @Override
    public String errorCode() {
        return "21300015";
    }

    public UserLoginLockException(String message) {
        super(message);
    }
}
