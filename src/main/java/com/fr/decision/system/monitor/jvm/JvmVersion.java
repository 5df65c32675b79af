package com.fr.decision.system.monitor.jvm;

/**
 * 运行的java版本
 */
public enum JvmVersion {
    /**
     * java 6 及以下
     */
    BELOW_7,
    /**
     * java 7 及以上
     */
    ABOVE_6
}
