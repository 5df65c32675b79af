package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * There is no file to back up
 */
public class NoFileToBackupException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1989655495227307769L;

    @Override
    public String errorCode() {
        return "21300043";
    }

    public NoFileToBackupException() {
        super("No file to backup!");
    }
}
