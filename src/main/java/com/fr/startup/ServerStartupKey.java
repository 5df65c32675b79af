package com.fr.startup;

import com.fr.module.StableKey;

/**
 * 启动时各模块登记的值的键
 */
public class ServerStartupKey {

    /**
     * spring 容器扫描controller的包路径
     */
    public static final StableKey<String[]> SPRING_SCAN_PATH = new StableKey<String[]>("spring-scan-path");
}
