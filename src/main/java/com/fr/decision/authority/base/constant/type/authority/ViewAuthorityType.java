package com.fr.decision.authority.base.constant.type.authority;

/**
 * 查看权限
 */
public class ViewAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 7510946331920575830L;

    public static final ViewAuthorityType TYPE = new ViewAuthorityType();

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Type_View";
    }
}
