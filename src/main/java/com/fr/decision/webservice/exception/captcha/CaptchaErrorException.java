package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Wrong captcha
 */
public class CaptchaErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -3656795511229245680L;

    @Override
    public String errorCode() {
        return "21300008";
    }

    public CaptchaErrorException() {
        super("Captcha error!");
    }
}
