/*
 * Maps a carrier type string to a check of whether a user may manage a given user, custom role or
 * department, or is a super administrator. Callers either resolve a constant with fromType and
 * call its checkAuthority, or use the static three-argument checkAuthority, which throws
 * NoPrivilegeException on a denial.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.UserService;

/**
 * 角色检测类型
 */
public enum RoleCheckerType {

    /**
     * 未知类型, 始终判定为无权限
     */
    NONE("none") {
        @Override
        public boolean checkAuthority(String userId, String roleId) {
            return false;
        }
    },
    /**
     * 检测是否拥有管理用户的权限
     */
    USER("user") {
        @Override
        public boolean checkAuthority(String userId, String roleId) {
            // The service methods take the role id first and the user id second, the reverse of
            // this method's parameter order.
            return UserService.getInstance().checkManagerUser(roleId, userId);
        }
    },
    /**
     * 检测是否拥有管理自定义角色的权限
     */
    CUSTOM_ROLE("role") {
        @Override
        public boolean checkAuthority(String userId, String roleId) {
            return CustomRoleService.getInstance().checkManagerCustomRole(roleId, userId);
        }
    },
    /**
     * 检测是否拥有管理部门的权限
     */
    DEPARTMENT("depost") {
        @Override
        public boolean checkAuthority(String userId, String roleId) {
            return DepartmentService.getInstance().checkManagerDepartment(roleId, userId);
        }
    },
    /**
     * 检测是否是超级管理员
     */
    POST("post") {
        @Override
        public boolean checkAuthority(String userId, String roleId) {
            // roleId is ignored; only the user's admin status decides.
            return UserService.getInstance().isAdmin(userId);
        }
    };

    private String value;

    RoleCheckerType(String value) {
        this.value = value;
    }

    public abstract boolean checkAuthority(String userId, String roleId);

    public static RoleCheckerType fromType(String value) {
        // Linear match on the exact string, so "role" gives CUSTOM_ROLE; null or any unknown
        // string falls through to NONE.
        for (RoleCheckerType type : RoleCheckerType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * 将权限不足的异常直接抛出
     *
     * @param userId 当前用户id
     * @param carrierId 角色id
     * @param carrierType 角色类型
     * @throws NoPrivilegeException 无权限
     */
    public static void checkAuthority(String userId, String carrierId, String carrierType) throws NoPrivilegeException {
        // Unknown types map to NONE, which always returns false, so an unrecognized carrierType
        // always ends in NoPrivilegeException.
        RoleCheckerType type = RoleCheckerType.fromType(carrierType);
        if (!type.checkAuthority(userId, carrierId)) {
            throw new NoPrivilegeException();
        }
    }
}
