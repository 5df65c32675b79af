/*
 * A JPA entity for table fine_custom_role, holding a custom role's name, description, enabled flag
 * and alias. It also records how the role was created and last changed, with both operation types
 * stored through OperationTypeConverter. Those two columns are declared nullable = false but the
 * fields start null, so callers set them before the entity is stored. The alias column is indexed,
 * and every property has a chained setter that returns this.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_custom_role", indexes = {@Index(columnList = "alias")})
public class CustomRoleEntity extends BaseEntity {
    // Field names for queries; each equals the column name declared below it.
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
    public static final String COLUMN_ALIAS = "alias";

    @Column(name = "description")
    private String description = null;
    @Column(name = "name")
    private String name = null;
    // New roles start disabled until enable(true) or setEnable(true) is called.
    @Column(name = "enable")
    private boolean enable = false;

    // Unlike DepRoleEntity, no default ManualOperationType is given here, so the creation type has
    // to be supplied.
    @Column(name = "creationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = null;
    // Also has to be set before storing, for the same not-null reason as creationType.
    @Column(name = "lastOperationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = null;

    // Listed in the table's index, so filtering by alias can use it.
    @Column(name = "alias")
    private String alias;

    // Chained form of the inherited setId.
    public CustomRoleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomRoleEntity description(String description) {
        setDescription(description);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomRoleEntity name(String name) {
        setName(name);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CustomRoleEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public CustomRoleEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public CustomRoleEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    // Writes the field directly rather than calling setAlias; the stored value ends up the same.
    public CustomRoleEntity alias(String alias) {
        this.alias = alias;
        return this;
    }
}
