/*
 * Lists the multi-login policies, each with a fixed integer code used for storage. The two parse
 * methods map a code or a constant name back to a constant and return NONE when nothing matches.
 */
package com.fr.decision.basic;

import com.fr.stable.db.constant.IntegerType;

/**
 * 多处登录控制
 */
public enum SingleLoginMode implements IntegerType {

    /**
     * 无
     */
    NONE(0),

    /**
     * 互斥登录账号，后登踢前登
     */
    LATER_FIRST(1),

    /**
     * 互斥登录账号，前登踢后登
     */
    FORMER_FIRST(2);

    private int value;

    SingleLoginMode(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    /**
     * Scans the three constants in order; for example, 1 gives LATER_FIRST and 7 gives NONE.
     */
    public static SingleLoginMode parse(int value) {
        for (SingleLoginMode loginMode : SingleLoginMode.values()) {
            if (loginMode.value == value) {
                return loginMode;
            }
        }
        return NONE;
    }

    /**
     * The match is exact and case-sensitive, so null or "later_first" gives NONE.
     */
    public static SingleLoginMode parse(String name) {
        for (SingleLoginMode loginMode : SingleLoginMode.values()) {
            if (name != null && name.equals(loginMode.name())) {
                return loginMode;
            }
        }
        return NONE;
    }
}
