/*
 * Signals that a request parameter contains a disallowed string. It carries a fixed English
 * message and a fixed error code.
 */
package com.fr.decision.webservice.exception.security;

import com.fr.intelligence.IntelligenceRuntimeException;

public class ExistXssStringException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 2903834755078947427L;

    @Override
    public String errorCode() {
        return "21300063";
    }

    public ExistXssStringException() {
        super("Request parameter exist illegal string!");
    }
}
