package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 迁移的一种权限：权限类型和权限值，同一种权限的载体归在一起
 */
public class TransferEntityAuthorityDetailBean extends BaseBean {

    private static final long serialVersionUID = -1827724904099422626L;

    private int authorityType;
    private int authorityValue;

    public TransferEntityAuthorityDetailBean() {
    }

    public TransferEntityAuthorityDetailBean(int authorityType, int authorityValue) {
        this.authorityType = authorityType;
        this.authorityValue = authorityValue;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public int getAuthorityValue() {
        return authorityValue;
    }

    public void setAuthorityValue(int authorityValue) {
        this.authorityValue = authorityValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransferEntityAuthorityDetailBean)) {
            return false;
        }
        TransferEntityAuthorityDetailBean other = (TransferEntityAuthorityDetailBean) obj;
        return authorityType == other.authorityType && authorityValue == other.authorityValue;
    }

    @Override
    public int hashCode() {
        return 31 * authorityType + authorityValue;
    }
}
