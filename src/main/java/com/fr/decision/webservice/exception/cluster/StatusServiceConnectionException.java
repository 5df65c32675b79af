package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The cluster status server cannot be reached
 */
public class StatusServiceConnectionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -3063341885364907784L;

    @Override
    public String errorCode() {
        return "21300046";
    }

    public StatusServiceConnectionException() {
        super("Status server connection error!");
    }
}
