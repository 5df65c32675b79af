package com.fr.decision.deployment.checker;

/**
 * 部署检查失败的类别
 */
public enum Type {

    /**
     * 数据库不可用
     */
    DB("DB"),

    /**
     * 缺少 tools.jar 或版本不匹配
     */
    TOOLS("TOOLS"),

    /**
     * WebSocket 服务未启动
     */
    WBESOCKET("WEBSOCKET");

    private String name;

    Type(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
