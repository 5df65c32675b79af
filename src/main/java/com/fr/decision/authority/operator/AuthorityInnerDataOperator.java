package com.fr.decision.authority.operator;

import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * 权限上下文初始化后获得事务和控制器会话, 用于维护内置数据; 停止时注销
 */
public interface AuthorityInnerDataOperator {

    void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session);

    void onUnregisterDataOperator();
}
