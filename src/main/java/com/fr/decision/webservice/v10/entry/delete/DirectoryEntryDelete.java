package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * 目录节点的删除：连同所有子孙节点及其权限一起删除
 */
public class DirectoryEntryDelete extends BaseEntryDelete {

    /**
     * 目录节点
     */
    private static final int DIRECTORY_TYPE = 3;

    @Override
    public int getValue() {
        return DIRECTORY_TYPE;
    }

    @Override
    public int deleteEntry(Authority entry) throws Exception {
        if (entry == null) {
            return 0;
        }
        int count = 1 + countDescendants(entry.getId());
        AuthorityContext.getInstance().getAuthorityController()
                .removeRecursive(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entry.getId())));
        return count;
    }

    private int countDescendants(String parentId) throws Exception {
        List<Authority> children = AuthorityContext.getInstance().getAuthorityController()
                .findChildren(parentId, QueryFactory.create());
        int count = 0;
        if (children != null) {
            for (Authority child : children) {
                count += 1 + countDescendants(child.getId());
            }
        }
        return count;
    }
}
