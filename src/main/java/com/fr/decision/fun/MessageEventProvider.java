package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

import java.util.Map;

/**
 * 平台消息事件
 */
public interface MessageEventProvider extends Mutable {

    /**
     * @param message 消息的各个属性
     */
    void handleMessage(Map<String, Object> message);
}
