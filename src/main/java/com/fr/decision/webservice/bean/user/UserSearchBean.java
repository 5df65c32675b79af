/*
 * Carries user search, paging and sort parameters. Department and post ids are kept as a list but
 * exchanged as arrays: the setter wraps the array with Arrays.asList, a fixed-size view backed by
 * the caller's array, and the getter copies it into a new array on each call. Defaults are contain
 * true, filter ALL, needTotal false, page and count 0, and keyword and ids null; nothing checks
 * ranges.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 用户搜索 分页查询排序参数bean
 */
public class UserSearchBean extends BaseBean {

    private static final long serialVersionUID = -6350204171612680012L;

    private boolean contain = true;

    private List<String> depPostIds;

    private String keyword;

    private int page;
    /**
     * 每页个数
     */
    private int count;
    /**
     * 用户排布
     */
    private UserAvailableFilter userAvailableFilter = UserAvailableFilter.ALL;
    /**
     * 是否需要查询总个数，默认不需要
     */
    private boolean needTotal = false;


    public boolean isContain() {
        return contain;
    }

    public void setContain(boolean contain) {
        this.contain = contain;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns null, not an empty array, until a non-null array has been set.
     */
    public String[] getDepPostIds() {
        if (depPostIds != null) {
            return depPostIds.toArray(new String[]{});
        }
        return null;
    }

    /**
     * A null argument is ignored, so an earlier list cannot be cleared through this setter.
     */
    public void setDepPostIds(String[] depPostIds) {
        if (depPostIds != null) {
            this.depPostIds = Arrays.asList(depPostIds);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public UserAvailableFilter getUserAvailableFilter() {
        return userAvailableFilter;
    }

    public void setUserAvailableFilter(UserAvailableFilter userAvailableFilter) {
        this.userAvailableFilter = userAvailableFilter;
    }

    public boolean isNeedTotal() {
        return needTotal;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }
}
