package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

/**
 * 用户类型
 */
public enum UserType implements IntegerType {
    NONE(0);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static UserType fromInteger(Integer value) {
        if (value != null) {
            for (UserType userType : values()) {
                if (userType.value == value) {
                    return userType;
                }
            }
        }
        return NONE;
    }
}
