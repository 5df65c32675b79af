/*
 * Exception for an unregistered or temporary lic, carrying a fixed message and error code
 * 22400049.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 未注册
 **/
public class LicUnregisteredException  extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400049";
    }

    public LicUnregisteredException() {
        super("Unregistered or registered temporary lic");
    }
}
