/*
 * Abstract base for sync data check failures. Each subclass supplies a reason key and a detail key
 * beside its optional message.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.intelligence.IntelligenceRuntimeException;

public abstract class SyncDataCheckException extends IntelligenceRuntimeException {

    public abstract String getReason();

    public abstract String getDetail();


    public SyncDataCheckException(){

    }

    public SyncDataCheckException(String message){

        super(message);

    }


}
