/*
 * Exception for IO failures during backup work; it reports error code 21300062 whatever message it
 * carries.
 */
package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

public class BackupIOException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 5789417122930522867L;

    public BackupIOException(String message) {
        super(message);
    }

    /**
     * Falls back to a generic IO message when the caller has no detail to give.
     */
    public BackupIOException() {
        super("Error happens when performing the IO operation");
    }

    @Override
    public String errorCode() {
        return "21300062";
    }
}
