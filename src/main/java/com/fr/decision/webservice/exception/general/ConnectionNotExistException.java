package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The data connection does not exist
 */
public class ConnectionNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 183968609217231603L;

    @Override
    public String errorCode() {
        return "21300026";
    }

    public ConnectionNotExistException() {
        super("Connection not exist!");
    }
}
