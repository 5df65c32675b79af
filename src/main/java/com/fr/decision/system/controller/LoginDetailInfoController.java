package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.stable.db.annotation.DataOperatorAction;

/**
 * 登录明细的控制器
 */
public interface LoginDetailInfoController extends BaseController<LoginDetailInfo> {

    /**
     * 用户上一次登录的明细(本次登录之前的那一条)
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    LoginDetailInfo findLatestByUserId(String userId) throws Exception;
}
