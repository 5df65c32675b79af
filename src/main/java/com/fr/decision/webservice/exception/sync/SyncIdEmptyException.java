/*
 * Sync check failure for an entry whose ID is empty. Its message is just the entry name followed
 * by localized reason text.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.locale.InterProviderFactory;

public class SyncIdEmptyException extends SyncDataCheckException {


    /**
     * Shared instance without a message.
     */
    public static final SyncIdEmptyException EXCEPTION = new SyncIdEmptyException();

    public static final String REASON = "Dec_Sync_ID_EMPTY";


    public SyncIdEmptyException(){};

    public SyncIdEmptyException(String message){

        super(message);

    }

    @Override
    public String getReason() {

        return REASON;

    }

    @Override
    public String getDetail() {

        // This type has no detail key, so an empty string is returned.
        return "";

    }




    @Override
    public String errorCode() {

        return "21300053";

    }

    public static SyncIdEmptyException create(String name){

        // Unlike the sibling factories, no comma or detail text is appended.
        return new SyncIdEmptyException(name + InterProviderFactory.getProvider().getLocText(REASON));


    }

}
