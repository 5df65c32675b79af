/*
 * Signals that a watermark setting lies outside its allowed range. It carries a fixed English
 * message and a fixed error code.
 */
package com.fr.decision.webservice.exception.security;

import com.fr.intelligence.IntelligenceRuntimeException;

public class WatermarkConfigOutOfRangeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 72078212776695679L;

    public WatermarkConfigOutOfRangeException() {
        super("The watermark setting item is out of range!");
    }

    @Override
    public String errorCode() {
        return "21300060";
    }
}
