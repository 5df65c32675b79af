package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

/**
 * 角色类型: 用户, 部门角色(部门或部门下的职位), 自定义角色, 职位
 */
public enum RoleType implements IntegerType {
    NONE(0),
    USER(1),
    DEP(2),
    CUSTOM(3),
    POST(4);

    private final int value;

    RoleType(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static RoleType fromInteger(Integer value) {
        if (value != null) {
            for (RoleType roleType : values()) {
                if (roleType.value == value) {
                    return roleType;
                }
            }
        }
        return NONE;
    }
}
