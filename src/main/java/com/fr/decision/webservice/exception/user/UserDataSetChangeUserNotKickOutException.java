package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user data set changed, logged-in users are logged out
 */
public class UserDataSetChangeUserNotKickOutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1891606512482306862L;

    @Override
    public String errorCode() {
        return "21300039";
    }

    public UserDataSetChangeUserNotKickOutException() {
        super("User data set changed, please login again!");
    }
}
