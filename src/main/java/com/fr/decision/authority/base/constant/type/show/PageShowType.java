package com.fr.decision.authority.base.constant.type.show;

/**
 * 分页预览
 */
public class PageShowType extends ShowType {
    private static final long serialVersionUID = -1412230917016345932L;

    public static final PageShowType TYPE = new PageShowType();

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "page";
    }
}
