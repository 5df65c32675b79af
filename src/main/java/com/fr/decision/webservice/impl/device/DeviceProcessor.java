package com.fr.decision.webservice.impl.device;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 一类终端（电脑、平板、手机）对目录节点的筛选
 */
public interface DeviceProcessor {

    /**
     * @param deviceType 节点支持的设备类型
     * @return 当前终端能否打开该节点
     */
    boolean supportDeviceType(DeviceType deviceType);

    /**
     * @param condition 原有的查询条件
     * @return 加上"当前终端可见"限制后的查询条件
     */
    QueryCondition createDeviceQueryCondition(QueryCondition condition);
}
