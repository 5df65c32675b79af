package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class Department extends BaseUserDataRecord {
    private String parentId = null;

    private String name = null;

    private String fullPath = null;

    private String alias = null;

    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    public Department() {
    }

    public Department id(String id) {
        this.setId(id);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Department parentId(String parentId) {
        this.setParentId(parentId);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Department name(String name) {
        this.setName(name);
        return this;
    }

    public Department description(String description) {
        this.setDescription(description);
        return this;
    }

    public Department enable(boolean enable) {
        this.setEnable(enable);
        return this;
    }

    public Department creationType(OperationType creationType) {
        this.setCreationType(creationType);
        return this;
    }

    public Department lastOperationType(OperationType lastOperationType) {
        this.setLastOperationType(lastOperationType);
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Department fullPath(String fullPath) {
        this.setFullPath(fullPath);
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Department alias(String alias) {
        this.setAlias(alias);
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public Department authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.setAuthorityDetailList(authorityDetailList);
        return this;
    }

    @Override
    public String toString() {
        return "Department{" +
                "id='" + getId() + '\'' +
                ", parentId='" + parentId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + getDescription() + '\'' +
                ", enable=" + isEnable() +
                ", creationType=" + getCreationType() +
                ", lastOperationType=" + getLastOperationType() +
                ", fullPath='" + fullPath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Department && AssistUtils.equals(getId(), ((Department) obj).getId());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getId());
    }
}
