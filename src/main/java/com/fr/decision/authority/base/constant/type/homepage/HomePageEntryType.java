package com.fr.decision.authority.base.constant.type.homepage;

/**
 * 以目录条目作为首页
 */
public class HomePageEntryType extends HomePageType {
    private static final long serialVersionUID = 8841210364509731356L;

    public static final HomePageEntryType TYPE = new HomePageEntryType();

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
