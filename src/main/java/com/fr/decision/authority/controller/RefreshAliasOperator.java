package com.fr.decision.authority.controller;

import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

public interface RefreshAliasOperator {

    /**
     * Refresh alias column of all the records under current entity table.
     *
     * @param condition     Filters.
     * @throws Exception    Error occurs.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void refreshAlias(QueryCondition condition) throws Exception;
}
