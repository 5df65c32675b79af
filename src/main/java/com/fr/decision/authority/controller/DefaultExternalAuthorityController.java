package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.BaseAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 外部(扩展)权限对象的控制器, 可按用户, 自定义角色, 部门职位清除该类权限
 *
 * @param <T> 外部权限对象
 */
public interface DefaultExternalAuthorityController<T extends BaseAuthority> extends AuthorityController<T> {

    /**
     * 同 {@link AuthorityController#findByPost(String, QueryCondition)}; 返回原始类型的列表,
     * 使按通配的控制器类型取得的结果可直接用作具体权限对象的列表
     */
    @Override
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List findByPost(String postId, QueryCondition condition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserExternalAuthority(String userId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomExternalAuthority(String customId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepExternalAuthority(String departmentId, String postId) throws Exception;
}
