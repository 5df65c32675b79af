package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一项权限的来源：来自哪些角色、部门职位、职位，或用户本身
 */
public class PrivilegeSourceBean extends BaseBean {

    private static final long serialVersionUID = 761015873552371337L;

    private int privilegeType;
    private int privilegeValue;
    private List<String> roleNames = new ArrayList<String>();
    private List<String> departPostNames = new ArrayList<String>();
    private List<String> postNames = new ArrayList<String>();
    private boolean userSource;

    public PrivilegeSourceBean() {
    }

    public PrivilegeSourceBean(int privilegeType, int privilegeValue) {
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public List<String> getDepartPostNames() {
        return departPostNames;
    }

    public void setDepartPostNames(List<String> departPostNames) {
        this.departPostNames = departPostNames;
    }

    public List<String> getPostNames() {
        return postNames;
    }

    public void setPostNames(List<String> postNames) {
        this.postNames = postNames;
    }

    public boolean isUserSource() {
        return userSource;
    }

    public void setUserSource(boolean userSource) {
        this.userSource = userSource;
    }
}
