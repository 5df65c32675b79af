package com.fr.decision.authority.base.constant.type.show;

/**
 * 决策报表预览
 */
public class FormShowType extends ShowType {
    private static final long serialVersionUID = 4732955891240618365L;

    public static final FormShowType TYPE = new FormShowType();

    @Override
    protected int getTypeValue() {
        return 4;
    }

    @Override
    public String getTypeName() {
        return "form";
    }
}
