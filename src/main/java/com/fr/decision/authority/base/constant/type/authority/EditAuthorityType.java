package com.fr.decision.authority.base.constant.type.authority;

/**
 * 编辑(管理)权限
 */
public class EditAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -2287634125088463217L;

    public static final EditAuthorityType TYPE = new EditAuthorityType();

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Type_Edit";
    }
}
