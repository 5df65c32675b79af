package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The cluster file server cannot be reached
 */
public class FileServiceConnectionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -2357710339162539404L;

    @Override
    public String errorCode() {
        return "21300045";
    }

    public FileServiceConnectionException(String message) {
        super(message);
    }
}
