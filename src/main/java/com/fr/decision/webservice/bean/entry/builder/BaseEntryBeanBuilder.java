/*
 * Lets every subclass match an Authority by passing its expand type to the subclass's accept(int)
 * check.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;

public abstract class BaseEntryBeanBuilder implements EntryBeanBuilder {
    @Override
    public boolean accept(Authority authority) {
        return accept(authority.getExpandType());
    }
}
