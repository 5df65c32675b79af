package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 权限类型
 *
 */
public interface PrivilegeType {

    /**
     * 生成权限类型(用于日志记录)
     *
     * @param authorityType 权限类型
     * @return 权限类型
     * @throws Exception
     */
    String generatePrivilegeType(AuthorityType authorityType) throws Exception;

    /**
     * 生成权限操作类型(用于日志记录)
     *
     * @param authorityValue 权限值
     * @return 操作类型
     * @throws Exception
     */
    String generateOperateType(AuthorityValue authorityValue) throws Exception;

    /**
     * 获取权限所属模块(用于日志记录)
     * @return 模块名
     */
    String getModule();
}
