package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 自定义角色
 */
public class RoleBean extends BaseBean {

    private static final long serialVersionUID = -2746830482521020697L;

    private String id;
    private String text;
    private String description;
    private int creationType;

    public RoleBean() {
    }

    public RoleBean(String description, String id, String text, int creationType) {
        this.description = description;
        this.id = id;
        this.text = text;
        this.creationType = creationType;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }
}
