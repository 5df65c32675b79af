package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The name or path holds characters that are not allowed
 */
public class SpecialCharProhibitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4317620917405379033L;

    @Override
    public String errorCode() {
        return "21300006";
    }

    public SpecialCharProhibitException() {
        super("Special characters are not allowed!");
    }
}
