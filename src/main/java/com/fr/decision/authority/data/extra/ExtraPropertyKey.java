package com.fr.decision.authority.data.extra;

import com.fr.module.tool.ActivatorToolBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展属性的键, 以 getKey() 的值存入扩展属性表的 name 列
 */
public abstract class ExtraPropertyKey {

    //存储所有已注册的键
    private static Map<String, ExtraPropertyKey> keyMap = ActivatorToolBox.sandbox(new HashMap<String, ExtraPropertyKey>());

    public abstract String getKey();

    public static ExtraPropertyKey fromKey(String key) {
        ExtraPropertyKey extraPropertyKey = key != null ? keyMap.get(key) : null;
        return null != extraPropertyKey ? extraPropertyKey : NonePropertyKey.KEY;
    }

    public static void registerExtraPropertyKey(ExtraPropertyKey extraPropertyKey) throws IllegalArgumentException {
        if (null == extraPropertyKey) {
            throw new IllegalArgumentException("extraPropertyKey should not be null");
        }
        String key = extraPropertyKey.getKey();
        if (keyMap.containsKey(key)) {
            throw new IllegalArgumentException("extraPropertyKey with key " + key + " is already exists");
        }
        keyMap.put(key, extraPropertyKey);
    }

    /**
     * 清空所有已注册的键
     */
    public static void reset() {
        keyMap.clear();
    }

    @Override
    public String toString() {
        return getKey();
    }
}
