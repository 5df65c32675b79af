package com.fr.decision.webservice.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对内存中的列表分页：根据页码和每页条数算出当前页在列表中的起止下标
 *
 * @param <T> 元素类型
 */
public class ListPageHelper<T> {

    private int pageNo;
    private int pageSize;
    private List<T> data;
    private int start;
    private int end;

    public ListPageHelper(int pageNo, int pageSize, List<T> data) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * 计算起止下标。页码超出范围时取最近的有效页，每页条数不大于0时整个列表为一页。
     *
     * @param helper 分页参数
     * @return 算好下标的同一个对象
     */
    public static <T> ListPageHelper<T> computeIndex(ListPageHelper<T> helper) {
        int total = helper.data.size();
        if (helper.pageSize <= 0) {
            helper.pageNo = 1;
            helper.start = 0;
            helper.end = total;
            return helper;
        }
        int pageCount = Math.max(1, (total + helper.pageSize - 1) / helper.pageSize);
        helper.pageNo = Math.min(Math.max(helper.pageNo, 1), pageCount);
        helper.start = Math.min((helper.pageNo - 1) * helper.pageSize, total);
        helper.end = Math.min(helper.start + helper.pageSize, total);
        return helper;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * @return 当前页第一个元素的下标（含）
     */
    public int getStart() {
        return start;
    }

    /**
     * @return 当前页最后一个元素之后的下标（不含）
     */
    public int getEnd() {
        return end;
    }
}
