package com.fr.decision.system.message.type;

import com.fr.stable.db.constant.IntegerType;

/**
 * 消息类型: 平台的系统消息
 */
public class SystemMsgType implements IntegerType {
    private static final long serialVersionUID = 1L;

    public static final SystemMsgType KEY = new SystemMsgType();

    private SystemMsgType() {
    }

    @Override
    public int toInteger() {
        return 1;
    }
}
