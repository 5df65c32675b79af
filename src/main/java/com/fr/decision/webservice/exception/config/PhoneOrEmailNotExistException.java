package com.fr.decision.webservice.exception.config;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user has no mobile phone or email to send the captcha to
 */
public class PhoneOrEmailNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -1249650882606072416L;

    @Override
    public String errorCode() {
        return "21300011";
    }

    public PhoneOrEmailNotExistException() {
        super("Phone or email not exist!");
    }
}
