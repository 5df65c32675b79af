/*
 * Sync check failure for a clash of source names. The create factory builds a localized message
 * naming the clashing entry and the user source being inserted. getReason and getDetail expose the
 * raw keys instead of the message.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

/**
 * 有源姓名冲突
 */
public class SourceNameConflictException extends SyncDataCheckException {

    /**
     * Shared instance built without a message.
     */
    public static final SourceNameConflictException EXCEPTION = new SourceNameConflictException();

    public static final String REASON = "Dec-Sync_Source_Name_Conflict";

    public static final String DETAIL = "Dec-Sync_Source_Name_Conflict_Detail";

    public SourceNameConflictException(){};

    public SourceNameConflictException(String message){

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


    /**
     * 创建对应的异常
     * @param name 同步导致name重复的其中一方name
     * @param currentType 当前插入的源
     */
    public static SourceNameConflictException create(String name, OperationType currentType){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // Looks up the localized label of the user source that the current operation type maps to.
        String type = interProvider.getLocText(UserSourceFactory.getInstance().getUserSource(currentType).locale());



        // The same name serves twice: as the message prefix and as the second argument to the
        // detail text, after the source type label.
        return new SourceNameConflictException(name + interProvider.getLocText(REASON) + "," + interProvider.getLocText(DETAIL, type, name));

    }



}
