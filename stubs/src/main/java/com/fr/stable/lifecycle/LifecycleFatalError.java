// Stand-in for the product's core class com.fr.stable.lifecycle.LifecycleFatalError: start-up failed beyond repair.
package com.fr.stable.lifecycle;

/**
 * Thrown by the start-up when the platform can't start; tells why.
 */
public class LifecycleFatalError extends Error {

    private final ErrorType errorType;

    public LifecycleFatalError(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
