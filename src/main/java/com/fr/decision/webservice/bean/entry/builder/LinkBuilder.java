/*
 * Builds link entries for authorities whose expand type is 5, and returns the LinkBean as
 * constructed without touching its parent or open flags.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.LinkBean;

/**
 * @Note 链接的构建器
 */
public class LinkBuilder extends BaseEntryBeanBuilder{

    @Override
    public EntryBean build(Authority authority) throws Exception {
        return new LinkBean(authority);
    }

    @Override
    public boolean accept(int expandType) {
        return 5 == expandType;
    }
}
