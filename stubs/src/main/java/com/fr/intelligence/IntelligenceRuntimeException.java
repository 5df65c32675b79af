// Stand-in for the product's core class com.fr.intelligence.IntelligenceRuntimeException: unchecked exception with an error code.
package com.fr.intelligence;

/**
 * Unchecked exception of the platform; each kind names its own error code.
 */
public abstract class IntelligenceRuntimeException extends RuntimeException implements IntelligenceExceptionDetector {

    private static final long serialVersionUID = 1L;

    public IntelligenceRuntimeException() {
        super();
    }

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    public IntelligenceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public abstract String errorCode();
}
