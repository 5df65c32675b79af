/*
 * Declares authority-scoped set lookups and removal for any DataRecord type T, mixed into the
 * department and post controllers.
 */
package com.fr.decision.authority.controller;

import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.data.DataRecord;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Set;

public interface InParamsOperator<T extends DataRecord> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findIn(String authorityId, Set<String> tenantIds, QueryCondition condition) throws Exception;

    /**
     * The only write here, marked DML; its id set is named ids, while both finders name theirs
     * tenantIds.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeIn(String authorityId, Set<String> ids, QueryCondition condition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findNotIn(String authorityId, Set<String> tenantIds, QueryCondition condition) throws Exception;

}
