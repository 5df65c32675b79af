package com.fr.decision.webservice.impl.user;

/**
 * 用户分页查询的基本参数：页码、每页条数、关键字、按哪个字段搜索
 */
public class UserPageQueryBasicParam {

    /**
     * 页码，从1开始；0 表示不分页
     */
    private int page;

    /**
     * 每页条数；0 表示不分页
     */
    private int count;

    private String keyword;

    /**
     * 搜索的字段（mobile/email），为空时按用户名和真实姓名搜索
     */
    private String searchBy;

    public UserPageQueryBasicParam(int page, int count, String keyword, String searchBy) {
        this.page = page;
        this.count = count;
        this.keyword = keyword;
        this.searchBy = searchBy;
    }

    public UserPageQueryBasicParam(int page, int count, String keyword) {
        this(page, count, keyword, null);
    }

    /**
     * 不分页，只按关键字查询
     */
    public UserPageQueryBasicParam(String keyword) {
        this(0, 0, keyword, null);
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchBy() {
        return searchBy;
    }
}
