/*
 * Carries user ids to add to and remove from a user group or role, and implements RoleChecker by
 * reporting which ids need checking. createUserCheckerIds returns a new list of the add ids
 * followed by the remove ids, skipping null lists and keeping duplicates: add [a, b] and remove
 * [b] give [a, b, b]. Custom-role and department checks each get a fresh empty list. The setters
 * wrap arrays with Arrays.asList and ignore null, and the getters copy to new arrays or return
 * null.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 用户组角色修改参数
 */
public class UserUpdateBean extends BaseBean implements RoleChecker {

    private static final long serialVersionUID = 568426124380756158L;

    private List<String> addUserIds;

    private List<String> removeUserIds;

    @Override
    public List<String> createUserCheckerIds() {
        List<String> result = new ArrayList<>();
        if (addUserIds != null) {
            result.addAll(addUserIds);
        }
        if (removeUserIds != null) {
            result.addAll(removeUserIds);
        }
        return result;
    }

    @Override
    public List<String> createCustomRoleCheckerIds() {
        return new ArrayList<>();
    }

    @Override
    public List<String> createDepartmentCheckerIds() {
        return new ArrayList<>();
    }

    public String[] getAddUserIds() {
        if (addUserIds != null) {
            return addUserIds.toArray(new String[]{});
        }
        return null;
    }

    public void setAddUserIds(String[] addUserIds) {
        if (addUserIds != null) {
            this.addUserIds = Arrays.asList(addUserIds);
        }
    }

    public String[] getRemoveUserIds() {
        if (removeUserIds != null) {
            return removeUserIds.toArray(new String[]{});
        }
        return null;
    }

    public void setRemoveUserIds(String[] removeUserIds) {
        if (removeUserIds != null) {
            this.removeUserIds = Arrays.asList(removeUserIds);
        }
    }
}
