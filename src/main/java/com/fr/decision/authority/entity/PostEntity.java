package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 职位表
 */
@Entity
@Table(name = "fine_post", indexes = {@Index(columnList = "alias")})
public class PostEntity extends BaseEntity {
    @Column(name = "name")
    private String name = null;

    @Column(name = "alias")
    private String alias = null;

    @Column(name = "description")
    private String description = null;

    @Column(name = "enable")
    private boolean enable = true;

    @Column(name = "creationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = ManualOperationType.KEY;

    @Column(name = "lastOperationType", nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = ManualOperationType.KEY;

    public PostEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PostEntity name(String name) {
        setName(name);
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PostEntity alias(String alias) {
        setAlias(alias);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PostEntity description(String description) {
        setDescription(description);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public PostEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public PostEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public PostEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
