package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 一条权限记录: 某个角色对某个权限对象的某种权限的值
 */
public class AuthorityRecord extends BaseDataRecord {
    private String authorityEntityId = null;

    private int authorityEntityType = 0;

    private AuthorityValue authority = null;

    private AuthorityType authorityType = null;

    private String roleId = null;

    private RoleType roleType = null;

    public AuthorityRecord() {
    }

    public AuthorityRecord id(String id) {
        this.setId(id);
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityRecord authorityEntityId(String authorityEntityId) {
        this.setAuthorityEntityId(authorityEntityId);
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityRecord authorityEntityType(int authorityEntityType) {
        this.setAuthorityEntityType(authorityEntityType);
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityRecord authority(AuthorityValue authority) {
        this.setAuthority(authority);
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityRecord authorityType(AuthorityType authorityType) {
        this.setAuthorityType(authorityType);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityRecord roleId(String roleId) {
        this.setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityRecord roleType(RoleType roleType) {
        this.setRoleType(roleType);
        return this;
    }

    @Override
    public String toString() {
        return "AuthorityRecord{" +
                "id='" + getId() + '\'' +
                ", authorityEntityId='" + authorityEntityId + '\'' +
                ", authorityEntityType=" + authorityEntityType +
                ", authority=" + authority +
                ", authorityType=" + authorityType +
                ", roleId='" + roleId + '\'' +
                ", roleType=" + roleType +
                '}';
    }
}
