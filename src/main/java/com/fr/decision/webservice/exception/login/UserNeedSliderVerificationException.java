package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The login needs a slider check first
 */
public class UserNeedSliderVerificationException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -359239263519898972L;

    @Override
    public String errorCode() {
        return "21300022";
    }

    public UserNeedSliderVerificationException() {
        super("Slider verification needed!");
    }
}
