/*
 * Holds the two passports of the authentication configuration, one for the manual operation type
 * and one for the sync type. It converts between a map keyed by OperationType and this pair of
 * beans. createPassportsBean chooses each bean class from its passport's markType through
 * Passports.buildBean. createPassportMap turns both beans back into passports.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authorize.impl.AbstractPassport;
import com.fr.decision.authorize.impl.Passports;

import java.util.HashMap;
import java.util.Map;

public class PassportsBean {

    private PassportBean manualOperationType;
    private PassportBean syncOperationType;

    public PassportBean getManualOperationType() {
        return manualOperationType;
    }

    public void setManualOperationType(PassportBean manualOperationType) {
        this.manualOperationType = manualOperationType;
    }

    public PassportBean getSyncOperationType() {
        return syncOperationType;
    }

    public void setSyncOperationType(PassportBean syncOperationType) {
        this.syncOperationType = syncOperationType;
    }

    /**
     * Both keys must be present: a missing ManualOperationType.KEY or SyncOperationType.KEY entry
     * makes map.get return null and the call throws NullPointerException. Each entry is looked up
     * twice, once to choose the bean class and once to fill the bean.
     */
    public static PassportsBean createPassportsBean(Map<OperationType, AbstractPassport> map) {
        PassportsBean passportsBean = new PassportsBean();
        passportsBean.setManualOperationType(Passports.buildBean(map.get(ManualOperationType.KEY).markType()).createPassportBean(map.get(ManualOperationType.KEY)));
        passportsBean.setSyncOperationType(Passports.buildBean(map.get(SyncOperationType.KEY).markType()).createPassportBean(map.get(SyncOperationType.KEY)));
        return passportsBean;
    }

    /**
     * Both beans must be set. The result always holds exactly two entries, and each createPassport
     * result is cast to AbstractPassport.
     */
    public Map<OperationType, AbstractPassport> createPassportMap() {
        HashMap<OperationType, AbstractPassport> passportHashMap = new HashMap<>();
        passportHashMap.put(ManualOperationType.KEY, (AbstractPassport) getManualOperationType().createPassport());
        passportHashMap.put(SyncOperationType.KEY, (AbstractPassport) getSyncOperationType().createPassport());
        return passportHashMap;
    }
}
