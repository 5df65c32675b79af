package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * No login record for the user
 */
public class LoginRecordNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 2691553492760254885L;

    @Override
    public String errorCode() {
        return "21300023";
    }

    public LoginRecordNotExistException() {
        super("Login record not exist!");
    }
}
