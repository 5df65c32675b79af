package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * No privilege to access
 */
public class NoPrivilegeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -3799659436620573854L;

    @Override
    public String errorCode() {
        return "21300001";
    }

    public NoPrivilegeException() {
        super("No privilege!");
    }

    public NoPrivilegeException(String message) {
        super(message);
    }
}
