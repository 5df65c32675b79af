package com.fr.startup;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * Web应用的生命周期事件
 */
public enum FineWebApplicationEvent implements Event<Null> {
    /**
     * spring 容器启动完成之后
     */
    AFTER_RUN
}
