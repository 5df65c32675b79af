package com.fr.decision.mobile.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 移动设备绑定记录的控制器
 */
public interface MobileDeviceController extends BaseController<MobileDeviceEntity> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getCount(QueryCondition queryCondition) throws Exception;
}
