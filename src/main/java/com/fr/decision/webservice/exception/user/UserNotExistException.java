package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user does not exist
 */
public class UserNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -3866353478260193920L;

    @Override
    public String errorCode() {
        return "21300002";
    }

    public UserNotExistException() {
        super("User not exist!");
    }
}
