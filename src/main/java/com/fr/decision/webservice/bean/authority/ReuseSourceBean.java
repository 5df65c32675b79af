package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 权限复用的一方：载体类型和载体 id
 */
public class ReuseSourceBean extends BaseBean {

    private static final long serialVersionUID = -2463225891184035988L;

    private String type;
    private List<String> roleIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds) {
        this.roleIds = roleIds;
    }
}
