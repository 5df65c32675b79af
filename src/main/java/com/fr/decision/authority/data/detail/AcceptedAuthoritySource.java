/*
 * Collects the identities through which a permission can reach someone: one user id, plus sets of
 * custom role ids, department role ids and post ids. Callers feed entries one at a time through
 * addAuthoritySource, which routes each by its RoleType. The getters return the stored sets
 * themselves, so changes made through them show up here.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.HashSet;
import java.util.Set;

public class AcceptedAuthoritySource {
    private String userId;
    /**
     * The sets start empty and are never null, so callers can iterate without a check. Adding an
     * id that is already present leaves the set unchanged.
     */
    private Set<String> customRoleIds = new HashSet<String>(0);
    private Set<String> depRoleIds = new HashSet<String>(0);
    private Set<String> postIds = new HashSet<String>(0);

    public Set<String> getCustomRoleIds() {
        return customRoleIds;
    }

    public Set<String> getDepRoleIds() {
        return depRoleIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Set<String> getPostIds() {
        return postIds;
    }

    /**
     * A USER entry replaces any earlier user id instead of accumulating. A RoleType not handled by
     * the switch is skipped, and a null roleType throws NullPointerException at the switch.
     */
    public void addAuthoritySource(RoleType roleType, String roleId) {
        switch (roleType) {
            case USER:
                this.userId = roleId;
                break;
            case CUSTOM:
                this.customRoleIds.add(roleId);
                break;
            case DEP:
                this.depRoleIds.add(roleId);
                break;
            case POST:
                this.postIds.add(roleId);
                break;
        }
    }
}
