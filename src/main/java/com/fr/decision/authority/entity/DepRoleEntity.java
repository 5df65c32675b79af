/*
 * A JPA entity for table fine_dep_role, which keeps one department role per pair of department id
 * and post id; the unique constraint rejects a second row for the same pair. It also stores the
 * role's full path and how it was created and last changed. Both operation types are written
 * through OperationTypeConverter and default to ManualOperationType.KEY. Every property has a
 * chained setter that returns this.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

@Entity
@Table(name = "fine_dep_role", uniqueConstraints = {@UniqueConstraint(columnNames = {"departmentId", "postId"})})
public class DepRoleEntity extends BaseEntity {
    public static final String COLUMN_DEPARTMENT_ID = "departmentId";
    public static final String COLUMN_POST_ID = "postId";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
    public static final String COLUMN_FULL_PATH = "fullPath";

    // Both ids are declared nullable = false, and with the unique pair constraint this means every
    // row names one department and one post.
    @Column(name = "departmentId", nullable = false)
    private String departmentId = null;
    @Column(name = "postId", nullable = false)
    private String postId = null;


    // Defaults to ManualOperationType.KEY, so a role built without a creation type still fills the
    // not-null column.
    @Column(name = "creationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = ManualOperationType.KEY;
    @Column(name = "lastOperationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = ManualOperationType.KEY;

    // Has the same 3000-character limit as the fullPath of BaseAuthorityObjectEntity, although
    // this class extends BaseEntity directly and declares its own column.
    @Column(name = "fullPath", length = 3000)
    private String fullPath = null;

    // Chained form of the inherited setId.
    public DepRoleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public DepRoleEntity departmentId(String departmentId) {
        setDepartmentId(departmentId);
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DepRoleEntity postId(String postId) {
        setPostId(postId);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRoleEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRoleEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public DepRoleEntity fullPath(String fullPath) {
        setFullPath(fullPath);
        return this;
    }
}
