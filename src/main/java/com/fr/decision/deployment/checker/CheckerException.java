/*
 * Runtime exception carrying the Type of the component whose check failed, which AbstractChecker
 * reads to label the failure point.
 */
package com.fr.decision.deployment.checker;

import com.fr.intelligence.IntelligenceRuntimeException;

public class CheckerException extends IntelligenceRuntimeException {
    private Type type;

    public CheckerException(String s, Type type, Throwable cause) {
        super(s, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String errorCode() {
        return null;
    }
}
