/*
 * Shared base for authority records. It holds a parent id, an optional expand record with its
 * integer type code, a full path and a list of authority details, and it is Serializable. The
 * typed expand getter returns the extra record only when it is of the requested class and gives
 * null otherwise, so callers need no casts or class checks of their own.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthority extends BaseDataRecord implements Serializable {
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_EXPAND_TYPE = "expandType";
    public static final String COLUMN_FULL_PATH = "fullPath";

    /**
     * parentId starts as null until a setter assigns it.
     */
    private String parentId = null;

    private BaseDataRecord expandDataRecord = null;

    private int expandType = 0;

    private String fullPath = null;

    /**
     * The list starts as an empty ArrayList, so a new record returns a list rather than null until
     * null is set explicitly.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    public BaseAuthority() {
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SuppressWarnings("unchecked")
    public <T> T getExpandDataRecord(Class<? extends T> expandDataRecordClazz) {
        // Null is returned in three cases: no record, a null class, or a record of another class.
        // For example, if the stored record is a HomePageExpandRecord and the caller asks for some
        // unrelated class, the result is null rather than a ClassCastException.
        if (this.expandDataRecord == null
            || expandDataRecordClazz == null
            || !expandDataRecordClazz.isInstance(this.expandDataRecord)) {
            return null;
        }
        // The isInstance check above proves the record belongs to the given class, which extends
        // T, so this cast cannot throw.
        return (T)this.expandDataRecord;
    }

    public BaseDataRecord getExpandDataRecord() {
        return this.expandDataRecord;
    }

    public void setExpandDataRecord(BaseDataRecord expandDataRecord) {
        this.expandDataRecord = expandDataRecord;
    }

    public int getExpandType() {
        return this.expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return this.authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        // The reference is stored as given, with no copy. Passing null makes the getter return
        // null from then on.
        this.authorityDetailList = authorityDetailList;
    }

    public String getFullPath() {
        return this.fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    @Override
    public String toString() {
        return "BaseAuthority{" +
            "parentId='" + parentId + '\'' +
            ", expandDataRecord=" + expandDataRecord +
            ", expandType=" + expandType +
            ", authorityDetailList=" + authorityDetailList +
            '}';
    }
}
