/*
 * Sync check failure for a name conflict. The create factory builds a localized message naming
 * both entries, and the getters return the raw reason and detail keys.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

public class SyncNameConflictException extends SyncDataCheckException {

    /**
     * Shared instance without a message.
     */
    public static final SyncNameConflictException EXCEPTION = new SyncNameConflictException();


    public static final String REASON = "Dec-Sync_Name_Conflict";

    public static final String DETAIL = "Dec-Sync_Name_Conflict_Detail";



    public SyncNameConflictException(){};

    public SyncNameConflictException(String message){

        super(message);

    }

    @Override
    public String errorCode() {

        return "21300051";

    }

    @Override
    public String getReason() {

        return REASON;

    }

    @Override
    public String getDetail() {

        return DETAIL;

    }


    public static SyncNameConflictException create(String name, String otherName){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // Built as name + reason text + "," + detail text, where the detail is filled with
        // otherName only.
        String msg =  name + interProvider.getLocText(REASON) + "," + interProvider.getLocText(DETAIL, otherName);

        return new SyncNameConflictException(msg);

    }



}
