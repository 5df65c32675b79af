/*
 * Holds a static map from integer code to registered show type, so stored integers can be turned
 * back into type objects. registerShowType adds each type under its getTypeValue code, fromInteger
 * looks a code up and returns NoneShowType.TYPE when absent, and reset clears the map, after which
 * lookups fall back until types are registered again.
 */
package com.fr.decision.authority.base.constant.type.show;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示类型
 */
public abstract class ShowType implements IntegerType {
    private static final long serialVersionUID = -2473913688377520202L;

    //存储所有类型的map
    private static Map<Integer, ShowType> typeMap =ActivatorToolBox.sandbox( new HashMap<Integer, ShowType>());

    protected abstract int getTypeValue();

    public abstract String getTypeName();

    @Override
    public int toInteger() {
        return getTypeValue();
    }


    public static ShowType fromInteger(int value) {
        ShowType showType = typeMap.get(value);
        return null != showType ? showType : NoneShowType.TYPE;
    }

    public static void registerShowType(ShowType showType) throws IllegalArgumentException {
        if (null == showType) {
            throw new IllegalArgumentException("showType should not be null");
        }
        int value = showType.getTypeValue();
        // A duplicate code throws rather than overwriting the earlier type.
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("showType with type value " + value + " is already exists");
        }
        typeMap.put(value, showType);
    }

    /**
     * 清空所有已注册的类型
     */
    public static void reset() {
        typeMap.clear();
    }
}
