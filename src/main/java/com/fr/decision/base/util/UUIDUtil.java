package com.fr.decision.base.util;

import java.util.UUID;

/**
 * 生成记录ID
 */
public class UUIDUtil {

    /**
     * 生成一个随机的UUID字符串作为记录ID
     *
     * @return 形如 xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx 的字符串
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
