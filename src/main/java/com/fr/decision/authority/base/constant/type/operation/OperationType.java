/*
 * Maps integer codes to registered operation types through one static map shared by every
 * subclass. registerOperationType stores a type under its getTypeValue code, fromInteger reads it
 * back and falls back to NoneOperationType.KEY, and reset empties the map, so types must be
 * registered again before lookups find them.
 */
package com.fr.decision.authority.base.constant.type.operation;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号操作对应的类型
 */
public abstract class OperationType implements IntegerType {
    private static final long serialVersionUID = 6244464920011743603L;

    //存储所有类型的map
    private static Map<Integer, OperationType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, OperationType>());

    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }


    public static OperationType fromInteger(int value) {
        OperationType operationType = typeMap.get(value);
        return null != operationType ? operationType : NoneOperationType.KEY;
    }

    public static void registerOperationType(OperationType operationType) throws IllegalArgumentException {
        if (null == operationType) {
            throw new IllegalArgumentException("operationType should not be null");
        }
        int value = operationType.getTypeValue();
        // Codes are unique: registering a second type with, say, code 3 throws instead of
        // replacing the first.
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("operationType with type value " + value + " is already exists");
        }
        typeMap.put(value, operationType);
    }

    /**
     * 清空所有已注册的类型
     */
    public static void reset() {
        typeMap.clear();
    }
}
