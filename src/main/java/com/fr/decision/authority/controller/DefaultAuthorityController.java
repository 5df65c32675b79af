package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Map;

/**
 * Provide authority CRUD.
 */
public interface DefaultAuthorityController extends AuthorityController<Authority> {

    /**
     * Clear all the user external authority of this expandType (T) by user which id is {@code userId}.
     *
     * @param userId   id of the user.
     * @param expandType  special expand authority type
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityOfExpandType(String userId, int expandType) throws Exception;


    /**
     * Clear all the custom external authority of this expandType (T) by custom which id is {@code customId}.
     *
     * @param customId   id of the custom role.
     * @param expandType  special expand authority type
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityOfExpandType(String customId, int expandType) throws Exception;

    /**
     * Clear all the department external authority of this expandType (T) by department which department id is {@code departmentId}
     * and position id is {@code postId}.
     *
     * @param departmentId   department id
     * @param postId         position id
     * @param expandType  special expand authority type
     * @throws Exception if any runtime exception occurred on parameter or datasource error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityOfExpandType(String departmentId, String postId, int expandType) throws Exception;

    /**
     * If authority has fake entry, we need to find fake entry instead of the real field.
     * Attention that, if one module has no sub modules, it will be fake entrance.
     *
     *
     * @param userId       user id
     * @param authorityEntityType authority type
     * @param queryCondition entry-query-condition
     * @return  authority entry-list define by the query-condition
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Authority> findByUserWithFakeEntry(
            String userId, AuthorityType authorityEntityType, QueryCondition queryCondition) throws Exception;

    /**
     * If authority has fake entry, find the real module.
     *
     * @param userId      user id
     * @param authorityEntityType authority type
     * @param queryCondition entry-query-condition
     * @return  real-module find by the authority and query-condition
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Authority> findByUserWithoutFakeEntry(
            String userId, AuthorityType authorityEntityType, QueryCondition queryCondition) throws Exception;

    /**
     * Creates the entry query condition of master entry by user.
     * <p>
     * User may have a authority that has type entry,
     * and all the entry that have priorities in this authority can be see as master entry.
     *
     * @param userId                user id
     * @param authorityType   authority type
     * @param queryCondition entry-query-condition
     * @return master entry condition.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    QueryCondition createManagerEntryQueryCondition(
            String userId, AuthorityType authorityType, QueryCondition queryCondition) throws Exception;

    /**
     * Find the manager modules of user by the entry-query-condition.
     *
     * @param userId     user id
     * @param authorityEntityType authority entityType
     * @param queryCondition entry-query-condition
     * @return the manager modules of user by the entry-query-condition.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Authority> findManagerModulesByUser(
            String userId, AuthorityType authorityEntityType, QueryCondition queryCondition) throws Exception;

    /**
     * Get the count of entries that match the query condition.
     *
     * @param queryCondition query-condition
     * @return count of entries that match the query condition.
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getEntryCount(QueryCondition queryCondition) throws Exception;

    /**
     * Batch update the entry cover icon from the old-icon-map to the new-icon-map
     * of the entry that match the entry-query-condition.
     *
     * @param entryQueryCondition query-condition
     * @param oldIconMap old icon map, in which relation is resource-id -> icon-file-name
     * @param newIconMap new icon map, in which relation is resource-id -> icon-file-name
     * @throws Exception when data error.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchUpdateEntryCoverIcon(QueryCondition entryQueryCondition,
                                          Map<String, String> oldIconMap, Map<String, String> newIconMap) throws Exception;

}
