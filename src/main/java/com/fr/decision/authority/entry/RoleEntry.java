package com.fr.decision.authority.entry;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.AssistUtils;

/**
 * 角色标识: 角色ID和角色类型, 用作集合和映射的键
 */
public class RoleEntry {
    private final String roleId;
    private final RoleType roleType;

    public RoleEntry(String roleId, RoleType roleType) {
        this.roleId = roleId;
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoleEntry
                && AssistUtils.equals(roleId, ((RoleEntry) obj).roleId)
                && roleType == ((RoleEntry) obj).roleType;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(roleId, roleType);
    }

    @Override
    public String toString() {
        return "RoleEntry{" +
                "roleId='" + roleId + '\'' +
                ", roleType=" + roleType +
                '}';
    }
}
