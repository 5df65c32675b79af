package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The server did not answer in time
 */
public class ServerTimeoutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1032065132217859074L;

    @Override
    public String errorCode() {
        return "21300024";
    }

    public ServerTimeoutException() {
        super("Server timeout!");
    }
}
