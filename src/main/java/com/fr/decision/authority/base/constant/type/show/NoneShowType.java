package com.fr.decision.authority.base.constant.type.show;

/**
 * 无展示类型
 */
public class NoneShowType extends ShowType {
    private static final long serialVersionUID = 6611843502470214871L;

    public static final NoneShowType TYPE = new NoneShowType();

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "none";
    }
}
