package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The role name is too long
 */
public class RoleNameOutOfRangeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 996566245098181105L;

    @Override
    public String errorCode() {
        return "21300038";
    }

    public RoleNameOutOfRangeException() {
        super("Role name out of range!");
    }
}
