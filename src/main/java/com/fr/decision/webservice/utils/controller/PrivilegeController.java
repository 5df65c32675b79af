package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;

import java.util.List;

/**
 * 按操作者身份修改权限
 */
public interface PrivilegeController {

    /**
     * 修改携带者在实体上的权限
     *
     * @param currentUserId    当前操作用户
     * @param operator         携带者类型/id、实体类型/id
     * @param authorityDetails 权限明细
     */
    void updatePrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception;
}
