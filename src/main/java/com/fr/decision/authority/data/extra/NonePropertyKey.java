package com.fr.decision.authority.data.extra;

/**
 * 未注册或未知的扩展属性键
 */
public class NonePropertyKey extends ExtraPropertyKey {
    public static final NonePropertyKey KEY = new NonePropertyKey();

    @Override
    public String getKey() {
        return "none";
    }
}
