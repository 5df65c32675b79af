package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The password encryption changed while users are kept
 */
public class EncryptChangeUserNotCleanupException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4397796928525933973L;

    @Override
    public String errorCode() {
        return "21300032";
    }

    public EncryptChangeUserNotCleanupException() {
        super("Encryption changed, users must be cleared!");
    }
}
