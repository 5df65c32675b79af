/*
 * Common fields for user-side records such as CustomRole: how the record was created, how it was
 * last changed, an enabled flag and a description. The defaults make a new record read as manually
 * created, enabled and without a description.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;

public abstract class BaseUserDataRecord extends BaseDataRecord implements Serializable {
    /**
     * These column-name constants are spelled like the fields they name.
     */
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    /**
     * Both operation types default to ManualOperationType.KEY, so a record built without setting
     * them reports manual creation and a manual last change.
     */
    private OperationType creationType = ManualOperationType.KEY;

    private OperationType lastOperationType = ManualOperationType.KEY;

    /**
     * enable defaults to true, so new records are enabled unless this is set to false.
     */
    private boolean enable = true;

    private String description = null;

    public BaseUserDataRecord() {
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
