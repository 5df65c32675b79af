package com.fr.decision.authority.base.constant.type.show;

/**
 * 新填报预览
 */
public class WritePlusShowType extends ShowType {
    private static final long serialVersionUID = -3088760156113476120L;

    public static final WritePlusShowType TYPE = new WritePlusShowType();

    @Override
    protected int getTypeValue() {
        return 5;
    }

    @Override
    public String getTypeName() {
        return "write_plus";
    }
}
