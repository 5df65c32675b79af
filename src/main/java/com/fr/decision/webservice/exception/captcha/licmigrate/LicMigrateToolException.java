/*
 * Exception signalling that the lic migration tool is out of date, with a fixed message and error
 * code 22400047.
 */
package com.fr.decision.webservice.exception.captcha.licmigrate;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * @description : lic 迁移工具过旧
 **/
public class LicMigrateToolException extends IntelligenceRuntimeException {
    @Override
    public String errorCode() {
        return "22400047";
    }

    public LicMigrateToolException() {
        super("Lic migration tool is out of date");
    }
}
