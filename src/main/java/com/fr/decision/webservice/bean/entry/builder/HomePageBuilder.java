/*
 * Builds home page entries for authorities whose expand type is 2.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;

/**
 * @Note 首页的构造器
 */
public class HomePageBuilder extends BaseEntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {
        // Sets both flags explicitly, so the entry is not a parent that can hold children and
        // starts closed.
        EntryBean entry = new HomePageBean(authority);
        entry.setIsParent(false);
        entry.setOpen(false);
        return entry;
    }

    @Override
    public boolean accept(int expandType) {
        return 2 == expandType;
    }
}
