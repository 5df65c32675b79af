package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user was logged out because the same user logged in elsewhere
 */
public class SingleLoginOfflineException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1435482562794204086L;

    @Override
    public String errorCode() {
        return "21300018";
    }

    public SingleLoginOfflineException() {
        super("Logged in elsewhere, offline!");
    }
}
