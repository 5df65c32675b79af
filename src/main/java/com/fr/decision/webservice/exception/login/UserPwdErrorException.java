package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Wrong password
 */
public class UserPwdErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -367291351402100554L;

    @Override
    public String errorCode() {
        return "21300003";
    }

    public UserPwdErrorException() {
        super("Wrong password!");
    }
}
