package com.fr.decision.webservice.bean.config;

/**
 * 登录页的类型
 */
public enum LoginAppearanceType {
    /**
     * 平台的登录页(可由插件提供的登录页替换)
     */
    LOGIN_PLUGIN(0),
    /**
     * 跳转到自定义的登录地址
     */
    LOGIN_URL(1);

    private final int type;

    LoginAppearanceType(int type) {
        this.type = type;
    }

    public int toInteger() {
        return type;
    }
}
