/*
 * Exception raised when no captcha was entered for lic migration; it has a fixed message and error
 * code 22400048.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 迁移未填写验证码
 **/
public class LicMigrateEnterCaptchaException extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400048";
    }

    public LicMigrateEnterCaptchaException() {
        super("Please Enter Captcha");
    }
}
