/*
 * Exception for going over the allowed number of lic migration captcha checks; it carries a fixed
 * message and error code 22400045.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 迁移验证次数超限
 **/
public class LicMigrateCaptchaLimitException extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400045";
    }

    public LicMigrateCaptchaLimitException() {
        super("Lic migrate captcha check limit");
    }
}
