package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.converter.extra.PropertyTypeConverter;
import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 扩展属性表: 挂在 relatedId 所指记录上的名值对
 */
@Entity
@Table(name = "fine_extra_property", indexes = {@Index(columnList = "relatedId")})
public class ExtraPropertyEntity extends BaseEntity {
    @Column(name = "name")
    private String name = null;

    @Column(name = "value", length = 65536)
    private String value = null;

    @Column(name = "relatedId")
    private String relatedId = null;

    @Column(name = "type")
    @Convert(converter = PropertyTypeConverter.class)
    private ExtraPropertyType type = null;

    public ExtraPropertyEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtraPropertyEntity name(String name) {
        setName(name);
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExtraPropertyEntity value(String value) {
        setValue(value);
        return this;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public ExtraPropertyEntity relatedId(String relatedId) {
        setRelatedId(relatedId);
        return this;
    }

    public ExtraPropertyType getType() {
        return type;
    }

    public void setType(ExtraPropertyType type) {
        this.type = type;
    }

    public ExtraPropertyEntity type(ExtraPropertyType type) {
        setType(type);
        return this;
    }
}
