package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class Post extends BaseUserDataRecord {
    private String name = null;

    private String alias = null;

    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    public Post() {
    }

    public Post id(String id) {
        this.setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Post name(String name) {
        this.setName(name);
        return this;
    }

    public Post description(String description) {
        this.setDescription(description);
        return this;
    }

    public Post enable(boolean enable) {
        this.setEnable(enable);
        return this;
    }

    public Post creationType(OperationType creationType) {
        this.setCreationType(creationType);
        return this;
    }

    public Post lastOperationType(OperationType lastOperationType) {
        this.setLastOperationType(lastOperationType);
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Post alias(String alias) {
        this.setAlias(alias);
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public Post authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.setAuthorityDetailList(authorityDetailList);
        return this;
    }

    @Override
    public String toString() {
        return "Post{" +
                "id='" + getId() + '\'' +
                ", name='" + name + '\'' +
                ", description='" + getDescription() + '\'' +
                ", enable=" + isEnable() +
                ", creationType=" + getCreationType() +
                ", lastOperationType=" + getLastOperationType() +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Post && AssistUtils.equals(getId(), ((Post) obj).getId());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getId());
    }
}
