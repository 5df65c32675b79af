/*
 * Builds file entries for authorities whose expand type is 6, and leaves the new FileBean's parent
 * and open flags as its constructor sets them.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.FileBean;

/**
 * @Note 文件的构造器
 */
public class FileBuilder extends BaseEntryBeanBuilder {

    @Override
    public EntryBean build(Authority authority) throws Exception {
        return new FileBean(authority);
    }

    @Override
    public boolean accept(int expandType) {
        return 6 == expandType;
    }
}
