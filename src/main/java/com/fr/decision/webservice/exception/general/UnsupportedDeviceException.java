/*
 * Exception for an unsupported device, reporting error code 22400034.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceLocalizedException;

/**
 * @Description: 不支持的设备
 */
public class UnsupportedDeviceException extends IntelligenceLocalizedException {

    private static final long serialVersionUID = 4583328705671811984L;

    @Override
    public String errorCode() {
        return "22400034";
    }

    /**
     * Passes a locale key literal rather than display text to the single-argument super
     * constructor.
     */
    public UnsupportedDeviceException() {
        super("Fine-Dec_Unsupported_Device");
    }
}
