package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user was removed from the platform and is logged out
 */
public class RemovePlatformUserNotKickOutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4367039195479872129L;

    @Override
    public String errorCode() {
        return "21300037";
    }

    public RemovePlatformUserNotKickOutException() {
        super("User removed from the platform, offline!");
    }
}
