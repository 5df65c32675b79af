package com.fr.decision.authority.base.constant.type.homepage;

/**
 * 以链接地址作为首页
 */
public class HomePageUrlType extends HomePageType {
    private static final long serialVersionUID = -5167295409325718290L;

    public static final HomePageUrlType TYPE = new HomePageUrlType();

    @Override
    protected int getTypeValue() {
        return 0;
    }
}
