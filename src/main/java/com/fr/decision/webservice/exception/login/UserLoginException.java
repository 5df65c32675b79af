/*
 * Exception for a failed user login; one message covers both an unknown user and a wrong password,
 * so the exception does not say which, and the code is 21300007.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @Description: 用户登录异常
 */
public class UserLoginException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -4151430193650424791L;

    @Override
    public String errorCode() {
        return "21300007";
    }

    public UserLoginException() {
        super("User not exist, or wrong password!");
    }
}
