package com.fr.decision.authority.base.constant.type.show;

/**
 * 填报预览
 */
public class WriteShowType extends ShowType {
    private static final long serialVersionUID = 2590132877041552746L;

    public static final WriteShowType TYPE = new WriteShowType();

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String getTypeName() {
        return "write";
    }
}
