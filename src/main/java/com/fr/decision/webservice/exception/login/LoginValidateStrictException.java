/*
 * Exception for a single sign-on login attempted while strict login validation is on, reporting
 * error code 22400041.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : 单点登录异常
 **/
public class LoginValidateStrictException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 4541990448259525992L;

    @Override
    public String errorCode() {
        return "22400041";
    }

    public LoginValidateStrictException() {
        super("login validate strict open, can't use single sign on interface to login");
    }

    /**
     * Lets callers replace the default message while keeping the same error code.
     */
    public LoginValidateStrictException(String message) {
        super(message);
    }
}
