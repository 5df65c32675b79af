package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

/**
 * 模板
 */
public class FileBean extends EntryBean {

    private static final long serialVersionUID = 3473390569302535430L;

    private String path;

    public FileBean() {
    }

    public FileBean(Authority authority) {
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
