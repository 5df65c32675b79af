/*
 * Exception for a wrong captcha in the lic migration tool, with a fixed message and error code
 * 22400044.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 迁移工具验证码错误异常
 **/
public class LicMigrateCaptchaException extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400044";
    }

    public LicMigrateCaptchaException() {
        super("Lic migration captcha is wrong");
    }
}
