package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 一条权限明细: 权限类型, 权限值以及权限的来源
 */
public class AuthorityDetail {
    private AuthorityType authorityType = null;

    private AuthorityValue authorityValue = null;

    private AuthoritySource authoritySource = null;

    public AuthorityDetail() {
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityDetail authorityType(AuthorityType authorityType) {
        this.setAuthorityType(authorityType);
        return this;
    }

    public AuthorityValue getAuthorityValue() {
        return authorityValue;
    }

    public void setAuthorityValue(AuthorityValue authorityValue) {
        this.authorityValue = authorityValue;
    }

    public AuthorityDetail authorityValue(AuthorityValue authorityValue) {
        this.setAuthorityValue(authorityValue);
        return this;
    }

    public AuthoritySource getAuthoritySource() {
        return authoritySource;
    }

    public void setAuthoritySource(AuthoritySource authoritySource) {
        this.authoritySource = authoritySource;
    }

    public AuthorityDetail authoritySource(AuthoritySource authoritySource) {
        this.setAuthoritySource(authoritySource);
        return this;
    }

    @Override
    public String toString() {
        return "AuthorityDetail{" +
                "authorityType=" + authorityType +
                ", authorityValue=" + authorityValue +
                ", authoritySource=" + authoritySource +
                '}';
    }
}
