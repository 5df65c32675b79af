/*
 * Two-step unit of personnel work: PersonnelActionManager runs before, then execute, each in its
 * own transaction.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.sync.result.SyncResultData;

public interface PersonnelWork {

    public SyncResultData execute(PersonnelController personnelController) throws Exception;

    public void before(PersonnelController personnelController) throws Exception;
}
