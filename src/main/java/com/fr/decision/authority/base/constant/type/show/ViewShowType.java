package com.fr.decision.authority.base.constant.type.show;

/**
 * 数据分析预览
 */
public class ViewShowType extends ShowType {
    private static final long serialVersionUID = -8235107004381237460L;

    public static final ViewShowType TYPE = new ViewShowType();

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public String getTypeName() {
        return "view";
    }
}
