/*
 * Sync check failure for an ID conflict. The create factory joins the entry name with localized
 * reason and detail texts that name both IDs. The getters return the raw keys.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

public class SyncIdConflictException extends SyncDataCheckException {

    /**
     * Shared instance without a message.
     */
    public static final SyncIdConflictException EXCEPTION = new SyncIdConflictException();

    public static final String DETAIL = "Dec-Sync_ID_Conflict_Detail";

    public static final String REASON = "Dec-Sync_ID_Conflict";




    public SyncIdConflictException(){};

    public SyncIdConflictException(String message){

        super(message);

    }


    @Override
    public String errorCode() {

        return "21300050";

    }

    @Override
    public String getReason() {

        return REASON;

    }

    @Override
    public String getDetail() {

        return DETAIL;

    }

    public static SyncIdConflictException create(String name, String formerId, String id){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // Built as name + reason text + "," + detail text, with formerId filled in first and id
        // second.
        String msg =  name + interProvider.getLocText(REASON) + "," + interProvider.getLocText(DETAIL, formerId, id);





        return new SyncIdConflictException(msg);

    }


}
