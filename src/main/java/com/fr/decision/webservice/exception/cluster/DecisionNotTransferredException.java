package com.fr.decision.webservice.exception.cluster;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * The platform database has not been moved off the built-in database
 */
public class DecisionNotTransferredException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1342476164225270357L;

    @Override
    public String errorCode() {
        return "21300044";
    }

    public DecisionNotTransferredException() {
        super("Decision database not transferred!");
    }
}
