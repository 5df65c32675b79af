/*
 * Tree item that is either a department or a post, carrying the names of its parents. The kind is
 * decided by whichever of setDepartment or setPost ran last, and the id and parent id are derived
 * from that kind. A post takes its parent from the department when one is set, and from
 * postDepartmentId otherwise. Equality and hashing use the derived id and parent id, so one post
 * listed under two departments counts as two items.
 */
package com.fr.decision.authority.data;

import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class DepItem {
    private Department department;
    private Post post;
    private String postDepartmentId;
    //true表示department, false表示post
    private boolean type = false;
    private List<String> parentNames = new ArrayList<String>();

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
        // The item becomes a department even if a post was set earlier. The post reference is kept
        // but is no longer used for the id.
        type = true;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
        // The item becomes a post. A department set earlier is kept and from then on supplies this
        // post's parent id.
        type = false;
    }

    public void setPostDepartmentId(String postDepartmentId) {
        this.postDepartmentId = postDepartmentId;
    }

    public boolean isDepartment() {
        return type;
    }

    public String getParentId() {
        if (type) {
            // In department mode the parent is the department's own parent, and it is null when
            // the department is null.
            return department != null ? department.getParentId() : null;
        } else {
            // For example, after setDepartment(d) and then setPost(p), the parent id is d.getId().
            // With no department set it falls back to postDepartmentId, which is null if that was
            // never set.
            return department != null ? department.getId() : postDepartmentId;
        }
    }

    public String getId() {
        if (type) {
            return department != null ? department.getId() : null;
        } else {
            // The id comes from whichever object matches the current kind, so the other stored
            // object never affects it.
            return post != null ? post.getId() : null;
        }
    }

    public List<String> getParentNames() {
        return parentNames;
    }

    public void setParentNames(List<String> parentNames) {
        this.parentNames = parentNames;
    }

    @Override
    public boolean equals(Object obj) {
        // Both derived values must match. Post P under department D1 is therefore not equal to
        // post P under department D2, although its id is the same.
        return obj instanceof DepItem &&
                AssistUtils.equals(getId(), ((DepItem) obj).getId()) &&
                AssistUtils.equals(getParentId(), ((DepItem) obj).getParentId());
    }

    @Override
    public int hashCode() {
        // The hash uses the same two derived values as equals. Calling a setter after the item is
        // placed in a hashed set can move it out of reach.
        return AssistUtils.hashCode(getId(), getParentId());
    }

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
}
