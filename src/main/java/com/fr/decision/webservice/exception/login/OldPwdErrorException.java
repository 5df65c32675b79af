package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The old password given for a change is wrong
 */
public class OldPwdErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 921001286361657985L;

    @Override
    public String errorCode() {
        return "21300012";
    }

    public OldPwdErrorException() {
        super("Old password error!");
    }
}
