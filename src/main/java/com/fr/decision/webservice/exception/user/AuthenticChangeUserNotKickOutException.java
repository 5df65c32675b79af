package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The authentication way changed, logged-in users are logged out
 */
public class AuthenticChangeUserNotKickOutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -2496773515677612074L;

    @Override
    public String errorCode() {
        return "21300031";
    }

    public AuthenticChangeUserNotKickOutException() {
        super("Authentication changed, please login again!");
    }
}
