/*
 * Exception for unavailable login info, reporting error code 21300014 with a generic message or a
 * caller-supplied one.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

public class LoginInfoNotAvailableException extends IntelligenceRuntimeException{

    private static final long serialVersionUID = 2963703601697068899L;

    @Override
    public String errorCode() {
        return "21300014";
    }

    public LoginInfoNotAvailableException(){
        super("Login info not available!");
    }

    public LoginInfoNotAvailableException(String errorMessage){
        super(errorMessage);
    }

}
