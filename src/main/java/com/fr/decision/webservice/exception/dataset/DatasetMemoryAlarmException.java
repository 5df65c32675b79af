/*
 * Exception for a dataset memory alarm; the caller always supplies the message, and the error code
 * is fixed at 21300070.
 */
package com.fr.decision.webservice.exception.dataset;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * dataset memory alarm exception
 */
public class DatasetMemoryAlarmException extends IntelligenceRuntimeException{

    private static final long serialVersionUID = 191055908707767310L;

    public DatasetMemoryAlarmException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300070";
    }
}
