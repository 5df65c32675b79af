package com.fr.decision.authority.base.extra.type;

/**
 * 无类型的扩展属性
 */
public class NonePropertyType extends ExtraPropertyType {
    public static final NonePropertyType TYPE = new NonePropertyType();

    @Override
    protected int getTypeValue() {
        return 0;
    }
}
