package com.fr.decision.authority.base.constant;

/**
 * 权限对象的扩展记录类型, 100 及以下的类型值为内置保留
 */
public class ExpandRecordType {
    private static final int MAX_INTERNAL_TYPE = 100;

    public static boolean isInternalType(int expandType) {
        return expandType <= MAX_INTERNAL_TYPE;
    }
}
