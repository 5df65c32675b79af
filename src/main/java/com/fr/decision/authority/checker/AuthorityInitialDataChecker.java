package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 权限上下文初始化时, 在事务中检查并补全内置数据
 */
public interface AuthorityInitialDataChecker {

    void run(ControllerSession session) throws Exception;
}
