package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The database driver class cannot be loaded
 */
public class DriverNotFoundException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 531636242105431071L;

    @Override
    public String errorCode() {
        return "21300025";
    }

    public DriverNotFoundException() {
        super("Driver not found!");
    }
}
