package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The user cannot be added to the platform type
 */
public class AddUserProductTypeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1987763652316085459L;

    @Override
    public String errorCode() {
        return "21300030";
    }

    public AddUserProductTypeException() {
        super("Add user product type error!");
    }
}
