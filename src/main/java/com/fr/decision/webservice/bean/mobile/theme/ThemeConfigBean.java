package com.fr.decision.webservice.bean.mobile.theme;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 移动端主题设置：当前主题和所有主题
 */
public class ThemeConfigBean extends BaseBean {

    private static final long serialVersionUID = 3272862207017523934L;

    private String value;
    private List<ThemeBean> items;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ThemeBean> getItems() {
        return items;
    }

    public void setItems(List<ThemeBean> items) {
        this.items = items;
    }
}
