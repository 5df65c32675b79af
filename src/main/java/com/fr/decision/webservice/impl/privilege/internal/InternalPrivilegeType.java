/*
 * Contract for built-in privilege types: each supplies a type name, its accepted entity types, a
 * display-name locale key and a node name rendered from a concrete authority.
 */
package com.fr.decision.webservice.impl.privilege.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.impl.privilege.PrivilegeType;

public interface InternalPrivilegeType extends PrivilegeType {

    /**
     * 内置类型
     */
    String internalType();

    /**
     * 关联的实体
     */
    Integer[] acceptEntityTypes();

    /**
     * 内置权限的多语展示名
     */
    String internalPrivilegeLocaleKey();

    /**
     * 根据实际的权限对象获取节点名称
     */
    String getDetailNodeName(Authority privilege);

}
