package com.fr.decision.system.bean.message;

/**
 * 消息跳转地址的类型: 无跳转, 跳转到平台模块
 */
public enum MessageUrlType {
    NONE(0),
    MODULE(1);

    private final int value;

    MessageUrlType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
