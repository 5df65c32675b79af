package com.fr.decision.webservice.v10.message.event;

import com.fr.decision.system.bean.message.Message;
import com.fr.event.Event;

/**
 * 消息事件：一条消息保存后触发，交给外部的消息处理者
 */
public enum MessageEvent implements Event<Message> {
    HANDLE
}
