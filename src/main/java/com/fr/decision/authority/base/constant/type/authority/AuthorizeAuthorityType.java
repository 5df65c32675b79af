package com.fr.decision.authority.base.constant.type.authority;

/**
 * 授权(分级管理)权限
 */
public class AuthorizeAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 5692247006157301447L;

    public static final AuthorizeAuthorityType TYPE = new AuthorizeAuthorityType();

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Type_Authorize";
    }
}
