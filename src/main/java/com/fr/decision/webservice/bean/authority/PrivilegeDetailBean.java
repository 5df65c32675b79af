package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 一项权限：权限类型和权限值
 */
public class PrivilegeDetailBean extends BaseBean {

    private static final long serialVersionUID = -1377657458212778956L;

    private int privilegeType;
    private int privilegeValue;

    public PrivilegeDetailBean() {
    }

    public PrivilegeDetailBean(int privilegeType, int privilegeValue) {
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }
}
