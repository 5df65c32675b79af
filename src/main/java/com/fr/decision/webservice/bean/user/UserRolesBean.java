/*
 * Holds a user's roles as custom role names and department-role entries. Both lists start empty,
 * but the constructor and setters keep the given reference, so a null argument replaces the empty
 * list and the caller's list is shared.
 */
package com.fr.decision.webservice.bean.user;

import java.util.ArrayList;
import java.util.List;

public class UserRolesBean {

    private List<String> customRoles = new ArrayList<>();

    private List<DepRoleBean> depRoles = new ArrayList<>();

    public UserRolesBean() {
    }

    public UserRolesBean(List<String> customRoles, List<DepRoleBean> depRoles) {
        setCustomRoles(customRoles);
        setDepRoles(depRoles);
    }

    public List<String> getCustomRoles() {
        return customRoles;
    }

    public void setCustomRoles(List<String> customRoles) {
        this.customRoles = customRoles;
    }

    public List<DepRoleBean> getDepRoles() {
        return depRoles;
    }

    public void setDepRoles(List<DepRoleBean> depRoles) {
        this.depRoles = depRoles;
    }
}
