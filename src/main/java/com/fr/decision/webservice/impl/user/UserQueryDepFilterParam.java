/*
 * Carries a department filter for a user query: the set of department role ids whose users are
 * wanted, plus a flag for whether users with no department role are also included.
 */
package com.fr.decision.webservice.impl.user;

import java.util.Set;

public class UserQueryDepFilterParam {

    /**
     * 是否包含无部门的人员
     */
    private boolean containsNoDepRoleUser;

    /**
     * 查询哪些部门的人员
     */
    private Set<String> depRoleIds;

    /**
     * Stores the given set reference as is, so a null or empty set passes through and its meaning
     * is left to the code that reads it.
     */
    public UserQueryDepFilterParam(Set<String> depRoleIds, boolean containsNoDepRoleUser) {
        this.depRoleIds = depRoleIds;
        this.containsNoDepRoleUser = containsNoDepRoleUser;
    }

    public boolean isContainsNoDepRoleUser() {
        return containsNoDepRoleUser;
    }

    public void setContainsNoDepRoleUser(boolean containsNoDepRoleUser) {
        this.containsNoDepRoleUser = containsNoDepRoleUser;
    }

    public Set<String> getDepRoleIds() {
        return depRoleIds;
    }

    public void setDepRoleIds(Set<String> depRoleIds) {
        this.depRoleIds = depRoleIds;
    }
}
