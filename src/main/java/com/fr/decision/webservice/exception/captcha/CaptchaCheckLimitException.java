/*
 * Exception raised when captcha checks hit their limit; it has one fixed message and always
 * reports error code 22400100.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * captcha check limit exception
 */
public class CaptchaCheckLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 8279787021150705131L;

    @Override
    public String errorCode() {
        return "22400100";
    }

    public CaptchaCheckLimitException() {
        super("Captcha check limit!");
    }
}
