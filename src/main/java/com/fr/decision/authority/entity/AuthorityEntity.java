package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.converter.AuthorityTypeConverter;
import com.fr.decision.authority.base.converter.AuthorityValueConverter;
import com.fr.decision.authority.base.converter.RoleTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 权限表: 角色(roleId, roleType)对权限对象(authorityEntityId, authorityEntityType)的某类权限的值
 */
@Entity
@Table(name = "fine_authority", indexes = {@Index(columnList = "authorityEntityId"), @Index(columnList = "roleId")})
public class AuthorityEntity extends BaseEntity {
    @Column(name = "authorityEntityId", nullable = false)
    private String authorityEntityId = null;

    @Column(name = "authorityEntityType")
    private int authorityEntityType = 0;

    @Column(name = "authority")
    @Convert(converter = AuthorityValueConverter.class)
    private AuthorityValue authority = AuthorityValue.NONE;

    @Column(name = "authorityType")
    @Convert(converter = AuthorityTypeConverter.class)
    private AuthorityType authorityType = null;

    @Column(name = "roleId", nullable = false)
    private String roleId = null;

    @Column(name = "roleType")
    @Convert(converter = RoleTypeConverter.class)
    private RoleType roleType = RoleType.NONE;

    public AuthorityEntity id(String id) {
        setId(id);
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityEntity authorityEntityId(String authorityEntityId) {
        setAuthorityEntityId(authorityEntityId);
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityEntity authorityEntityType(int authorityEntityType) {
        setAuthorityEntityType(authorityEntityType);
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityEntity authority(AuthorityValue authority) {
        setAuthority(authority);
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityEntity authorityType(AuthorityType authorityType) {
        setAuthorityType(authorityType);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityEntity roleId(String roleId) {
        setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityEntity roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }
}
