/*
 * Contract for the personnel operations a PersonnelWork may call. It gives access to the user,
 * department, post and custom-role controllers, and covers reads, writes and consistency checks on
 * department roles, departments and user-role link rows. PersonnelControllerImpl is the
 * implementation shown here.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Set;

public interface PersonnelController {

    UserController getUserController();

    DepartmentController getDepartmentController();

    PostController getPostController();

    CustomRoleController getCustomRoleController();

    <T extends BaseUserDataRecord> BaseController<T> getController(Class<T> clazz);

    /**
     * In the implementation, returns every department role except the one with id
     * decision-dep-role-root.
     */
    List<DepRole> findDepRole() throws Exception;

    List<DepRole> findDepRoleByUser(String userId) throws Exception;

    void addDepRole(DepRole depRole) throws Exception;

    void removeDepRole(String depRoleId) throws Exception;

    void updateDepRole(DepRole depRole) throws Exception;

    /**
     * The check methods delete rows whose parent, department, post or user links are broken or
     * cross creation types.
     */
    void checkDepartment() throws Exception;

    void checkDepRole() throws Exception;

    void addDepartment(Department department) throws Exception;

    Set<String> getDepRoleIds(OperationType type) throws Exception;

    Set<String> getCustomRoleIds(OperationType type) throws Exception;

    /**
     * Paged read of user-role links, where skip and count select the window.
     */
    List<UserRoleMiddle> findUserRoleMiddle(int skip, int count) throws Exception;

    void connectUserDepRole(String userId, String depRoleId) throws Exception;

    void connectUserCustomRole(String userId, String customRoleId) throws Exception;

    void disconnectUserRole(String userId, String roleId, RoleType roleType) throws Exception;

    void checkUserRole() throws Exception;

    /**
     * extra must not be null, because the implementation reads its restriction directly.
     */
    List<Object> getDiffSourceUsers(OperationType type, QueryCondition extra) throws Exception;

    /**
     * Each set filters a different column, and the implementation keeps dep and custom role ids
     * apart by role type.
     */
    void clearUserRoleMiddle(Set<String> userIds, Set<String> depRoleIds, Set<String> customRoleIds) throws Exception;
}
