/*
 * Exception for FTP failures, reporting error code 21300041 with either a generic message or one
 * supplied by the caller.
 */
package com.fr.decision.webservice.exception.ftp;

import com.fr.intelligence.IntelligenceRuntimeException;

public class FTPException extends IntelligenceRuntimeException{

    private static final long serialVersionUID = 3681008207767638639L;

    @Override
    public String errorCode() {
        return "21300041";
    }


    public FTPException() {
        super("FTP Exception!");
    }

    public FTPException(String errorMessage){
        super(errorMessage);
    }
}
