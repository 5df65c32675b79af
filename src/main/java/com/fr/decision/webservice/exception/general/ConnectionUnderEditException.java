package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The data connection is being edited by another user; the message is that user's name
 */
public class ConnectionUnderEditException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 2459711697122596481L;

    @Override
    public String errorCode() {
        return "21300027";
    }

    public ConnectionUnderEditException(String lockedBy) {
        super(lockedBy);
    }
}
