package com.fr.decision.webservice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询的一页：这页的条目和是否还有下一页
 */
public class PageBean<T> extends BaseBean {

    private static final long serialVersionUID = 2710217271232182211L;

    private List<T> items = new ArrayList<T>();
    private boolean next;

    public PageBean() {
    }

    public PageBean(List<T> items, boolean next) {
        this.items = items;
        this.next = next;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }
}
