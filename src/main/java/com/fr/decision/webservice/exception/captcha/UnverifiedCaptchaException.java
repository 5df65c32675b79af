package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The login needs a captcha check first; the message is the login token the captcha check goes on with
 */
public class UnverifiedCaptchaException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 2438116481729896173L;

    @Override
    public String errorCode() {
        return "21300010";
    }

    public UnverifiedCaptchaException(String token) {
        super(token);
    }
}
