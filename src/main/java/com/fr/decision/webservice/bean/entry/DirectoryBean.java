package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;

/**
 * 目录
 */
public class DirectoryBean extends EntryBean {

    private static final long serialVersionUID = 699556185630002306L;

    public DirectoryBean() {
    }

    public DirectoryBean(Authority authority) {
        super(authority);
    }
}
