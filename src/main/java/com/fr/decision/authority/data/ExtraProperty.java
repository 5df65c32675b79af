package com.fr.decision.authority.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * 扩展属性: 挂在某条记录(如用户)上的名值对
 */
public class ExtraProperty extends BaseDataRecord {
    private String name = null;

    private int type = 0;

    private String value = null;

    private String relateId = null;

    public ExtraProperty() {
    }

    public ExtraProperty id(String id) {
        this.setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtraProperty name(String name) {
        this.setName(name);
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExtraProperty type(int type) {
        this.setType(type);
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExtraProperty value(String value) {
        this.setValue(value);
        return this;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public ExtraProperty relateId(String relateId) {
        this.setRelateId(relateId);
        return this;
    }

    @Override
    public String toString() {
        return "ExtraProperty{" +
                "id='" + getId() + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", value='" + value + '\'' +
                ", relateId='" + relateId + '\'' +
                '}';
    }
}
