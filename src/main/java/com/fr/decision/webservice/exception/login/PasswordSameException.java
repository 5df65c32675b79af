package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The new password is the same as the old one
 */
public class PasswordSameException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 2325943689591386353L;

    @Override
    public String errorCode() {
        return "21300013";
    }

    public PasswordSameException() {
        super("New password is the same as the old one!");
    }
}
