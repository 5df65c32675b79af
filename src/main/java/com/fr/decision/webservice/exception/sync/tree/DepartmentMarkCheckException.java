/*
 * Abstract base for department tree check failures. Subclasses supply a detail key and an error
 * code, with an optional message.
 */
package com.fr.decision.webservice.exception.sync.tree;

import com.fr.intelligence.IntelligenceRuntimeException;

public abstract class DepartmentMarkCheckException extends IntelligenceRuntimeException {

    public abstract String getDetail();


    public DepartmentMarkCheckException(){}

    public DepartmentMarkCheckException(String message){

        super(message);

    }
}
