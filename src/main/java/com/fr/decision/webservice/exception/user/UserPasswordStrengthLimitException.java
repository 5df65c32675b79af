package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The password is weaker than the password strategy asks; the message is the login token
 */
public class UserPasswordStrengthLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -774112596808004998L;

    @Override
    public String errorCode() {
        return "21300020";
    }

    public UserPasswordStrengthLimitException(String token) {
        super(token);
    }
}
