/*
 * Describes one grantee of an authority: its RoleType, plus whichever of a custom role, a post, or
 * a department item (a department with an optional post) applies. Each property has a plain setter
 * and a chained variant that returns this, so a source can be built in one expression. Nothing
 * here checks that the filled-in property matches roleType.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;

public class AuthoritySource {
    private RoleType roleType = null;
    /**
     * 自定义角色
     */
    private CustomRole customRole = null;
    private Post post = null;
    /**
     * Holds the department and, when one was given, the post within it. setDepartmentPost builds
     * it fresh; departmentPost(DepItem) takes it as given.
     */
    private DepItem departmentPost;

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthoritySource roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }

    public CustomRole getCustomRole() {
        return customRole;
    }

    public void setCustomRole(CustomRole customRole) {
        this.customRole = customRole;
    }

    public AuthoritySource customRole(CustomRole customRole) {
        setCustomRole(customRole);
        return this;
    }

    public DepItem getDepartmentPost() {
        return departmentPost;
    }

    /**
     * Always replaces the previous item with a new DepItem, so an earlier post is dropped when
     * post is null. The assert only runs when assertions are enabled; otherwise a null department
     * is passed on to setDepartment.
     */
    public void setDepartmentPost(Department department, Post post) {
        assert department != null;
        this.departmentPost = new DepItem();
        this.departmentPost.setDepartment(department);
        if (post != null) {
            this.departmentPost.setPost(post);
        }
    }

    public AuthoritySource departmentPost(Department department, Post post) {
        setDepartmentPost(department, post);
        return this;
    }

    /**
     * Stores the given item reference directly, with no null check, unlike the two-argument form,
     * which always builds a new item.
     */
    public AuthoritySource departmentPost(DepItem depItem) {
        departmentPost = depItem;
        return this;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public AuthoritySource post(Post post) {
        setPost(post);
        return this;
    }

    @Override
    public String toString() {
        // Prints only the id of the department item, not the whole item; a missing item prints
        // null.
        return "AuthoritySource{" +
                "roleType=" + roleType +
                ", customRole=" + customRole +
                ", departmentPost=" + (departmentPost != null ? departmentPost.getId() : null) +
                ", post=" + post +
                '}';
    }
}
