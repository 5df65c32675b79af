package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The password must be changed before going on; the message is the login token
 */
public class UserPasswordNeedUpdateException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 271435983752247003L;

    @Override
    public String errorCode() {
        return "21300019";
    }

    public UserPasswordNeedUpdateException(String token) {
        super(token);
    }
}
