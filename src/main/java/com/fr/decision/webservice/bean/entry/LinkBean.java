package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

/**
 * 链接
 */
public class LinkBean extends EntryBean {

    private static final long serialVersionUID = 338287993518439940L;

    private String path;

    public LinkBean() {
    }

    public LinkBean(Authority authority) {
        super(authority);
        this.path = authority.getPath();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
