package com.fr.decision.authority.controller;

import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * 数据记录控制器的基本增删改查操作
 *
 * @param <T> 控制器负责的数据记录
 */
public interface BaseController<T> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void add(T record) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T getById(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void update(T record) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void remove(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void remove(QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> find(QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T findOne(QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<T> findWithTotalCount(QueryCondition queryCondition) throws Exception;
}
