/*
 * Builds directory entries for authorities whose expand type is 3.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;

/**
 * @Note 目录的构造器
 */
public class DirectoryBuilder extends BaseEntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {
        // Marks the entry as a parent that starts closed, so it can hold children but begins
        // collapsed.
        EntryBean entry = new DirectoryBean(authority);
        entry.setIsParent(true);
        entry.setOpen(false);
        return entry;
    }

    @Override
    public boolean accept(int expandType) {
        return 3 == expandType;
    }
}
