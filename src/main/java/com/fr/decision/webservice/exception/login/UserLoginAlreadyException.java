package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user is logged in elsewhere and the former login wins; the message is the login token
 */
public class UserLoginAlreadyException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 3386283292868421529L;

    @Override
    public String errorCode() {
        return "21300016";
    }

    public UserLoginAlreadyException(String token) {
        super(token);
    }
}
