package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user is logged in elsewhere and cannot change the password to take over
 */
public class UserLoginAlreadyAndCanNotChangePasswordException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1175621225283050671L;

    @Override
    public String errorCode() {
        return "21300017";
    }

    public UserLoginAlreadyAndCanNotChangePasswordException() {
        super("User login already and can not change password!");
    }
}
