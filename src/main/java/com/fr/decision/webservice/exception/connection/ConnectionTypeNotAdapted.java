/*
 * Exception for a connection type that is not adapted, always with the message "connection not
 * adapted" and error code 21300042.
 */
package com.fr.decision.webservice.exception.connection;

import com.fr.intelligence.IntelligenceRuntimeException;

public class ConnectionTypeNotAdapted extends IntelligenceRuntimeException{

    private static final long serialVersionUID = -4546621329960856264L;


    @Override
    public String errorCode() {
        return "21300042";
    }


    public ConnectionTypeNotAdapted(){
        super("connection not adapted");
    }

}
