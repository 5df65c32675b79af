package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The new password was used recently
 */
public class UserHistoryPasswordLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4274267663871137853L;

    @Override
    public String errorCode() {
        return "21300021";
    }

    public UserHistoryPasswordLimitException() {
        super("The password has been used recently!");
    }
}
