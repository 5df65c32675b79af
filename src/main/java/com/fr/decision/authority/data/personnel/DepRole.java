/*
 * An in-memory record for a department role, identified by a department id and a post id. It also
 * holds the role's full path, the operation types showing how it was created and last changed, and
 * the authority details attached to it. Each property has a plain setter and a chained form that
 * returns this, so a role can be assembled in one expression. Unlike the entity's columns, none of
 * these fields is checked for null here.
 */
package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门角色
 */
public class DepRole extends BaseDataRecord {
    /**
     * Property names for use in queries; each value equals the matching column name on
     * DepRoleEntity.
     */
    public static final String COLUMN_DEPARTMENT_ID = "departmentId";
    public static final String COLUMN_POST_ID = "postId";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
    public static final String COLUMN_FULL_PATH = "fullPath";

    private String departmentId = null;
    /**
     * May stay null; toString then prints the text null between the quotes.
     */
    private String postId = null;
    private String fullPath = null;
    /**
     * 创建方式
     */
    private OperationType creationType = ManualOperationType.KEY;
    /**
     * 最后一次操作方式
     */
    private OperationType lastOperationType = ManualOperationType.KEY;

    /**
     * Starts as an empty list, but the setter accepts any list, including null, after which the
     * getter returns null. The getter hands out the stored list itself, so edits made through it
     * change this record.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    /**
     * Chained form of the inherited setId.
     */
    public DepRole id(String id) {
        setId(id);
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public DepRole departmentId(String departmentId) {
        setDepartmentId(departmentId);
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DepRole postId(String postId) {
        setPostId(postId);
        return this;
    }

    /**
     * Returns ManualOperationType.KEY unless a caller has set another type; the same default
     * applies to lastOperationType.
     */
    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRole creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRole lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public DepRole fullPath(String fullPath) {
        setFullPath(fullPath);
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list are visible
     * here.
     */
    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public DepRole authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        setAuthorityDetailList(authorityDetailList);
        return this;
    }

    @Override
    public String toString() {
        // Prints only the id, the department id and the post id. The full path, the operation
        // types and the details are left out.
        return "DepRole{" +
                "id='" + getId() + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", postId='" + postId + '\'' +
                '}';
    }
}
