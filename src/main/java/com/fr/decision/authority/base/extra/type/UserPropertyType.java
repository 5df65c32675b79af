package com.fr.decision.authority.base.extra.type;

/**
 * 用户的扩展属性
 */
public class UserPropertyType extends ExtraPropertyType {
    public static final UserPropertyType TYPE = new UserPropertyType();

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
