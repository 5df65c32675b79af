package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Provide custom role CRUD.
 */
public interface CustomRoleController
        extends BaseController<CustomRole>, RefreshAliasOperator, InParamsOperator<CustomRole> {

    /**
     * Find the custom-role list by user ,define in the query-condition.
     *
     * @param userId               user id
     * @param customRoleCondition  custom role query condition.
     * @return a filtered custom-role list by user.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception;

    /**
     * Find the custom-role-list by authority-entity, define in the query-condition.
     *
     * @param authorityId           authority id
     * @param customRoleCondition  custom role query condition
     * @return a custom-role-list by authority-entity.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByAuthority(String authorityId, QueryCondition customRoleCondition) throws Exception;

    /**
     * Find the custom-role-list by authority-entity, define in the query-condition.
     *
     * @param authorityId          authority id
     * @param customRoleCondition  custom role query condition
     * @param cls                  authority-entity class
     * @return a custom-role list by authority-entity
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findByAuthority(String authorityId, Class cls, QueryCondition customRoleCondition) throws Exception;

    /**
     * Get the total count that match the query condition.
     *
     * @param queryCondition query condition
     * @return total count that match the query condition.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getCustomRoleCount(QueryCondition queryCondition) throws Exception;
}
