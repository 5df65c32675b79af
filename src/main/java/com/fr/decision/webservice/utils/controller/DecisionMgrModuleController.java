package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;

import java.util.List;

/**
 * 按操作者身份获取平台管理模块
 */
public interface DecisionMgrModuleController {

    /**
     * @param userId  用户id
     * @param keyword 模块名关键字
     * @return 用户可见的管理模块
     */
    List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception;

    /**
     * @param userId        用户id
     * @param keyword       模块名关键字
     * @param authorityType 权限类型
     * @return 用户在该权限类型下可见的管理模块节点
     */
    List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception;
}
