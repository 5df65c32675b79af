package com.fr.decision.sync.data;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * 同步中用户所属的角色: 角色ID及角色类型的整数值
 */
public class Role implements Serializable {
    private static final long serialVersionUID = -1960383263508154729L;

    private final String roleId;
    private final int roleType;

    public Role(String roleId, int roleType) {
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Role
                && roleType == ((Role) obj).roleType
                && AssistUtils.equals(roleId, ((Role) obj).roleId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(roleId, roleType);
    }

    @Override
    public String toString() {
        return "Role{" +
                "roleId='" + roleId + '\'' +
                ", roleType=" + roleType +
                '}';
    }
}
