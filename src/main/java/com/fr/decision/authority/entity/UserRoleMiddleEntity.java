package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.converter.RoleTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 用户与角色(部门角色, 自定义角色)的关联表
 */
@Entity
@Table(name = "fine_user_role_middle", indexes = {@Index(columnList = "userId"), @Index(columnList = "roleId")})
public class UserRoleMiddleEntity extends BaseEntity {
    @Column(name = "userId", nullable = false)
    private String userId = null;

    @Column(name = "roleId", nullable = false)
    private String roleId = null;

    @Column(name = "roleType")
    @Convert(converter = RoleTypeConverter.class)
    private RoleType roleType = RoleType.NONE;

    public UserRoleMiddleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserRoleMiddleEntity userId(String userId) {
        setUserId(userId);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public UserRoleMiddleEntity roleId(String roleId) {
        setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public UserRoleMiddleEntity roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }
}
