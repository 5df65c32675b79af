package com.fr.decision.authority.base.constant.type.authority;

/**
 * 无权限类型
 */
public class NoneAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 4381062748513952071L;

    public static final NoneAuthorityType TYPE = new NoneAuthorityType();

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Type_None";
    }
}
