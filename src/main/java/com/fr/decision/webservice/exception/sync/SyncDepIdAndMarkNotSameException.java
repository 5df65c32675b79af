/*
 * Deprecated sync check failure raised when a department tree node's department flag disagrees
 * with its authority mark. The create factory gives a localized message, and the getters return
 * raw keys.
 */
package com.fr.decision.webservice.exception.sync;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;

/**
 * 部门树节点中isDepartment和AuthorityMark相冲突
 */
@Deprecated
public class SyncDepIdAndMarkNotSameException extends SyncDataCheckException {

    public static final String REASON = "Dec-Sync_DepId_Mark_Different";

    public static final String DETAIL = "Dec-Sync_DepId_Mark_Different_Detail";

    public SyncDepIdAndMarkNotSameException(){}

    public SyncDepIdAndMarkNotSameException(String message){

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

        return "21300054";

    }



    public static SyncDepIdAndMarkNotSameException create(String name){

        InterProvider interProvider = InterProviderFactory.getProvider();

        // Unlike the other sync factories here, the name is passed as an argument to the reason
        // text rather than prepended, and no detail text is appended.
        return new SyncDepIdAndMarkNotSameException(interProvider.getLocText(REASON, name));


    }



}
