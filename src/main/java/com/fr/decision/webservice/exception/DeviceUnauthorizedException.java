package com.fr.decision.webservice.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The mobile device is not bound to the user
 */
public class DeviceUnauthorizedException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -962989292084620906L;

    @Override
    public String errorCode() {
        return "22400035";
    }

    public DeviceUnauthorizedException() {
        super("Device unauthorized!");
    }
}
