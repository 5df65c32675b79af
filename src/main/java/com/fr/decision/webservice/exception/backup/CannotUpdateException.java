package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The update cannot be done now
 */
public class CannotUpdateException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -530519560797314786L;

    @Override
    public String errorCode() {
        return "21300040";
    }

    public CannotUpdateException() {
        super("Cannot update!");
    }
}
