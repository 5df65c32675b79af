/*
 * Declares the message data operations. SystemContext wraps the implementation in a proxy with
 * DataOperatorMethodHooks, and each method is tagged with a DML or QUERY action type for that
 * layer.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.entity.message.AbstractMessageEntity;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Message 控制器
 */
public interface MessageController extends BaseController<Message> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void saveMessage(Message message) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void deleteMessageById(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateMessage(Message message) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Message> findMessages(QueryCondition queryCondition) throws Exception;

    /**
     * Lets the caller choose which AbstractMessageEntity subclass to query; the one-argument
     * overload leaves that choice to the implementation.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Message> findMessages(QueryCondition queryCondition, Class<? extends AbstractMessageEntity> entityClass) throws Exception;

}
