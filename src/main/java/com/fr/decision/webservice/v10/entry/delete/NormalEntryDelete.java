package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;

/**
 * 普通节点（模板、链接等叶子节点）的删除：只删节点本身及其权限
 */
public class NormalEntryDelete extends BaseEntryDelete {

    /**
     * 模板节点
     */
    private static final int TEMPLATE_TYPE = 4;

    @Override
    public int getValue() {
        return TEMPLATE_TYPE;
    }

    @Override
    public int deleteEntry(Authority entry) throws Exception {
        if (entry == null) {
            return 0;
        }
        AuthorityContext.getInstance().getAuthorityController().remove(entry.getId());
        return 1;
    }
}
