// Stand-in for the product's core class com.fr.stable.query.data.DataList: one page of results with the total count.
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results and the number of results over all pages.
 */
public class DataList<T> {

    private List<T> list = new ArrayList<T>();
    private long totalCount;

    public DataList() {
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public DataList<T> list(List<T> list) {
        setList(list);
        return this;
    }

    /**
     * True when this page holds no result.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public DataList<T> totalCount(long totalCount) {
        setTotalCount(totalCount);
        return this;
    }
}
