package com.fr.decision.webservice.bean.point;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 前端通过socket提交的功能使用埋点
 */
public class FocusPointItem extends BaseBean {

    private static final long serialVersionUID = -2718604416383446478L;

    private String id;

    private String text;

    // 来源，见 Original
    private int source;

    private String title;

    private String body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
