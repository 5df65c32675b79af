/*
 * Keeps a static registry from integer code to extra property type. registerExtraPropertyType adds
 * a type under its getTypeValue code and rejects null or a code already taken, while fromInteger
 * looks a code up and falls back to NonePropertyType.TYPE.
 */
package com.fr.decision.authority.base.extra.type;

import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtraPropertyType implements IntegerType {

    //存储所有类型的map
    private static Map<Integer, ExtraPropertyType> typeMap = new HashMap<Integer, ExtraPropertyType>();

    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static ExtraPropertyType fromInteger(int value) {
        ExtraPropertyType type = typeMap.get(value);
        return null != type ? type : NonePropertyType.TYPE;
    }

    public static void registerExtraPropertyType(ExtraPropertyType extraPropertyType) throws IllegalArgumentException {
        if (null == extraPropertyType) {
            throw new IllegalArgumentException("extraPropertyType should not be null");
        }
        int value = extraPropertyType.getTypeValue();
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("extraPropertyType with type value " + value + " is already exists");
        }
        typeMap.put(value, extraPropertyType);
    }

    /**
     * 清空所有已注册的类型
     */
    public static void reset() {
        // Swaps in a fresh empty map rather than clearing the old one, so every earlier
        // registration is dropped and must be repeated before fromInteger finds those codes again.
        typeMap = new HashMap<Integer, ExtraPropertyType>();
    }
}
