/*
 * Sync check failure for an ID that conflicts with one already in the platform. The create factory
 * builds a localized message from the entry name and both IDs, and getReason and getDetail return
 * the raw keys.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

public class SyncIdConflictWithPlatformException extends SyncDataCheckException {

    /**
     * Shared instance without a message, built by the no-argument constructor.
     */
    public static final SyncIdConflictWithPlatformException EXCEPTION = new SyncIdConflictWithPlatformException();

    public static final String REASON = "Dec-Sync_ID_Conflict_With_Platform";



    public static final String DETAIL = "Dec-Sync_ID_Conflict_With_Platform_Detail";


    public SyncIdConflictWithPlatformException(){};

    public SyncIdConflictWithPlatformException(String message){

        super(message);

    }


    @Override
    public String getReason() {

        return REASON;

    }

    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300052";

    }

    public static SyncIdConflictWithPlatformException create(String name, String formerId, String id){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // The message is the name followed by the reason text, a comma, and the detail text given
        // formerId and then id.
        String msg =  name + interProvider.getLocText(REASON) + "," + interProvider.getLocText(DETAIL, formerId, id);


        return new SyncIdConflictWithPlatformException(msg);

    }



}
