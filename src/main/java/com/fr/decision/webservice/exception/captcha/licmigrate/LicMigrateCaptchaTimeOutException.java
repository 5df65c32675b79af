/*
 * Exception for a lic migration captcha that has timed out, with a fixed message and error code
 * 22400046.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 迁移验证码超时
 **/
public class LicMigrateCaptchaTimeOutException extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400046";
    }

    public LicMigrateCaptchaTimeOutException() {
        super("Lic migration captcha is Timeout");
    }
}
