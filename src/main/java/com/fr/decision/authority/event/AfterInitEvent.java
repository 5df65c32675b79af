package com.fr.decision.authority.event;

/**
 * 权限上下文初始化完成后执行的事件
 */
public interface AfterInitEvent {

    void run();
}
