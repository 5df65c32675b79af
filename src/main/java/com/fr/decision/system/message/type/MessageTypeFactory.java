package com.fr.decision.system.message.type;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

/**
 * 已注册的消息类型, 按类型值区分
 */
public class MessageTypeFactory {
    private static final Map<Integer, IntegerType> TYPES = ActivatorToolBox.sandbox(new HashMap<Integer, IntegerType>());

    /**
     * 注册消息类型, 同一类型值再次注册时替换原有的类型
     *
     * @param type 消息类型
     */
    public static void register(IntegerType type) {
        if (type == null) {
            throw new IllegalArgumentException("message type should not be null");
        }
        TYPES.put(type.toInteger(), type);
    }
}
