/*
 * Contract for turning an Authority into an EntryBean: callers look for a builder whose accept
 * returns true, then call its build.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;

/**
 * @Note entryBean构造器
 */
public interface EntryBeanBuilder {

    EntryBean build(Authority authority) throws Exception;

    boolean accept(Authority authority);

    boolean accept(int expandType);

}
