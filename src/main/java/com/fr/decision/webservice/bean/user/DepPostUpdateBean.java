/*
 * Carries two id lists, posts to add and posts to remove, each exchanged as arrays.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

public class DepPostUpdateBean extends BaseBean {

    private static final long serialVersionUID = 4905400065812349213L;

    private List<String> addPostIds;
    private List<String> removePostIds;

    public String[] getAddPostIds() {
        // Returns a new array copy, or null while the list has never been set.
        return addPostIds != null ?  addPostIds.toArray(new String[0]) : null;
    }
    public void setAddPostIds(String[] addPostIds) {
        if (addPostIds != null) {
            // A null argument is ignored and the earlier value is kept; Arrays.asList wraps the
            // caller's array, so later writes to that array show through.
            this.addPostIds = Arrays.asList(addPostIds);
        }
    }
    public String[] getRemovePostIds() {
        return removePostIds != null ? removePostIds.toArray(new String[0]) : null;
    }
    public void setRemovePostIds(String[] removePostIds) {
        if (removePostIds != null) {
            this.removePostIds = Arrays.asList(removePostIds);
        }
    }
}
