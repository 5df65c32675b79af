// Stand-in for the product's core class com.fr.web.session.TimeoutSessionException: a request came for a session that is no longer there.
package com.fr.web.session;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * Each kind tells the reason and the way out as locale keys, and its error code.
 */
public abstract class TimeoutSessionException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @return the locale key of the reason
     */
    public abstract String errorReason();

    /**
     * @return the locale key of what to do
     */
    public abstract String errorSolution();
}
