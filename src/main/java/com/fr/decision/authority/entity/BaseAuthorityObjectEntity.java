/*
 * A mapped superclass holding the columns shared by authority-object tables: the parent id that
 * links a row into a tree, the full path, and an expand type and expand id. Its fields become
 * columns of each entity that extends it, such as AuthorityObjectEntity, rather than forming a
 * table of their own.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseAuthorityObjectEntity extends BaseEntity {
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_EXPAND_TYPE = "expandType";
    public static final String COLUMN_EXPAND_ID = "expandId";
    public static final String COLUMN_FULL_PATH = "fullPath";

    /**
     * 扩展类型
     */
    @Column(name = "expandType")
    private int expandType = 0;

    @Column(name = "expandId")
    private String expandId = null;

    /**
     * Null until set; setParentId checks nothing, so any string or null is accepted.
     */
    @Column(name = "parentId")
    private String parentId = null;

    /**
     * The column definition limits the full path to 3000 characters.
     */
    @Column(name = "fullPath", length = 3000)
    private String fullPath = null;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getExpandType() {
        return expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public String getExpandId() {
        return expandId;
    }

    public void setExpandId(String expandId) {
        this.expandId = expandId;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
