package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

/**
 * 权限值: 未设置, 允许, 拒绝, 以及仅用于展示的假权限(子节点有权限时父节点可见)
 */
public enum AuthorityValue implements IntegerType {
    NONE(0),
    REJECT(1),
    ACCEPT(2),
    FAKE(3);

    private final int value;

    AuthorityValue(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static AuthorityValue fromInteger(Integer value) {
        if (value != null) {
            for (AuthorityValue authorityValue : values()) {
                if (authorityValue.value == value) {
                    return authorityValue;
                }
            }
        }
        return NONE;
    }
}
