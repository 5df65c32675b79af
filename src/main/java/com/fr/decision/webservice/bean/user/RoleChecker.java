/*
 * Supplies the id lists a permission check works from: user ids, custom role ids, and department
 * or post ids.
 */
package com.fr.decision.webservice.bean.user;

import java.util.List;

public interface RoleChecker {

    /**
     * 人员id列表
     * @return 当前PermissionChecker所正在使用的人员id
     */
    List<String> createUserCheckerIds();

    /**
     * 自定义角色id列表
     * @return 当前PermissionChecker所正在使用的自定义角色id
     */
    List<String> createCustomRoleCheckerIds();

    /**
     * 部门岗位id列表
     * @return 当前PermissionChecker所正在使用的部门岗位id
     */
    List<String> createDepartmentCheckerIds();
}
