/*
 * Exception for a dataset that does not exist, always with the same message.
 */
package com.fr.decision.webservice.exception.dataset;

import com.fr.intelligence.IntelligenceRuntimeException;

public class DataSetNotExistException extends IntelligenceRuntimeException {


    /**
     * Public, so callers can match error code 21300071 without an instance.
     */
    public static final String ERROR_CODE = "21300071";

    @Override
    public String errorCode() {
        return ERROR_CODE;
    }

    public DataSetNotExistException(){
        super("dataset not exist");
    }
}
