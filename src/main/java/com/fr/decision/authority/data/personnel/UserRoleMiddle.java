package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 用户与角色(部门角色, 自定义角色)的关联
 */
public class UserRoleMiddle extends BaseDataRecord {
    private String userId = null;

    private String roleId = null;

    private RoleType roleType = null;

    public UserRoleMiddle() {
    }

    public UserRoleMiddle id(String id) {
        this.setId(id);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserRoleMiddle userId(String userId) {
        this.setUserId(userId);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public UserRoleMiddle roleId(String roleId) {
        this.setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public UserRoleMiddle roleType(RoleType roleType) {
        this.setRoleType(roleType);
        return this;
    }

    @Override
    public String toString() {
        return "UserRoleMiddle{" +
                "id='" + getId() + '\'' +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleType=" + roleType +
                '}';
    }
}
