package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.personnel.DepRole;

/**
 * 分级管理权限的对象: 一个可被管理的角色(部门角色, 自定义角色)或用户, ID与所指对象的ID相同
 */
public class GradeAuthority extends BaseAuthority {
    private static final long serialVersionUID = -6092937212485113840L;

    private RoleType roleType = null;

    private DepRole depRole = null;

    private CustomRole customRole = null;

    private User user = null;

    public GradeAuthority() {
    }

    public GradeAuthority roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public GradeAuthority depRole(DepRole depRole) {
        this.depRole = depRole;
        this.setId(depRole != null ? depRole.getId() : null);
        return this;
    }

    public GradeAuthority customRole(CustomRole customRole) {
        this.customRole = customRole;
        this.setId(customRole != null ? customRole.getId() : null);
        return this;
    }

    public GradeAuthority user(User user) {
        this.user = user;
        this.setId(user != null ? user.getId() : null);
        return this;
    }

    @Override
    public String toString() {
        return "GradeAuthority{" +
                "id='" + getId() + '\'' +
                ", roleType=" + roleType +
                ", depRole=" + depRole +
                ", customRole=" + customRole +
                ", user=" + user +
                ", authorityDetailList=" + getAuthorityDetailList() +
                '}';
    }
}
