package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The captcha has expired
 */
public class CaptchaTimeoutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 18188254886394503L;

    @Override
    public String errorCode() {
        return "21300009";
    }

    public CaptchaTimeoutException() {
        super("Captcha timeout!");
    }
}
