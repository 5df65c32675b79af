package com.fr.decision.system.message.type;

import com.fr.stable.db.constant.IntegerType;

/**
 * 消息类型: 推送到移动端的消息
 */
public class MobileMsgType implements IntegerType {
    private static final long serialVersionUID = 2L;

    public static final MobileMsgType KEY = new MobileMsgType();

    private MobileMsgType() {
    }

    @Override
    public int toInteger() {
        return 2;
    }
}
