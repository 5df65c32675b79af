/*
 * Sync check failure for a clash of source IDs. The create factory builds a readable message from
 * localized reason and detail texts, and the detail names the user source that was being written.
 * getReason and getDetail return the raw keys rather than the built message.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

/**
 * 有源ID冲突
 */
public class SourceIdConflictException extends SyncDataCheckException {

    /**
     * Shared instance made with the no-argument constructor, so it carries no message text.
     */
    public static final SourceIdConflictException EXCEPTION = new SourceIdConflictException();

    public static final String REASON = "Dec-Sync_Source_Id_Conflict";

    public static final String DETAIL = "Dec-Sync_Source_Id_Conflict_Detail";




    public SourceIdConflictException(){};

    public SourceIdConflictException(String message){

        super(message);

    }




    @Override
    public String errorCode() {

        return "21300063";

    }

    @Override
    public String getReason() {

        return REASON;

    }

    @Override
    public String getDetail() {

        return DETAIL;

    }



    public static SourceIdConflictException create(String name, String otherName, OperationType currentType){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // The source type label is the localized text of the locale key of the user source
        // registered for currentType.
        String type = interProvider.getLocText(UserSourceFactory.getInstance().getUserSource(currentType).locale());

        // The message is name, then the reason text, a comma, then the detail text filled with the
        // type label and then otherName.
        return new SourceIdConflictException(name + interProvider.getLocText(REASON) + "," + interProvider.getLocText(DETAIL, type, otherName));

    }



}
