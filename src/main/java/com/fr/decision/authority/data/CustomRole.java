/*
 * User-defined role record with a name, an alias and its own authority detail list, on top of the
 * base user fields. Fluent methods return this for building in one chain. Identity rests on the id
 * alone: equals and hashCode ignore every other field.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRole extends BaseUserDataRecord {
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ALIAS = "alias";

    private String name = null;

    private String alias = null;

    /**
     * This list belongs to the role itself, because the base class has none. It starts as an empty
     * ArrayList, so it is not null until null is set.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    public CustomRole() {
    }

    public CustomRole id(String id) {
        this.setId(id);
        return this;
    }

    public CustomRole description(String description) {
        this.setDescription(description);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomRole name(String name) {
        this.setName(name);
        return this;
    }

    /**
     * The enabled flag lives in the base class; this wrapper returns CustomRole so the chain keeps
     * its type.
     */
    public CustomRole enable(boolean enable) {
        this.setEnable(enable);
        return this;
    }

    public CustomRole creationType(OperationType creationType) {
        this.setCreationType(creationType);
        return this;
    }

    public CustomRole lastOperationType(OperationType lastOperationType) {
        this.setLastOperationType(lastOperationType);
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * This writes the field directly rather than calling setAlias. A subclass that overrides
     * setAlias is therefore bypassed here.
     */
    public CustomRole alias(String alias) {
        this.alias = alias;
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public CustomRole authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.setAuthorityDetailList(authorityDetailList);
        return this;
    }

    @Override
    public String toString() {
        // The output covers the id, description, name, enabled flag, both operation types and the
        // detail list; the alias does not appear.
        return "CustomRole{" +
                "id='" + getId() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", name='" + name + '\'' +
                ", enable=" + isEnable() +
                ", creationType=" + getCreationType() +
                ", lastOperationType=" + getLastOperationType() +
                ", authorityDetailList=" + authorityDetailList +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared. Two roles with id "r1" named "A" and "B" are equal, and an
        // instance of a subclass can equal a CustomRole.
        return obj instanceof CustomRole && AssistUtils.equals(getId(), ((CustomRole) obj).getId());
    }

    @Override
    public int hashCode() {
        // The hash is built from the id alone to match equals. Changing the id of a role already
        // in a hashed set or map stops lookups from finding it.
        return AssistUtils.hashCode(getId());
    }
}
