package com.fr.decision.system.monitor.jvm;

import com.fr.event.Event;

/**
 * 内存信息采集周期变化，参数为新的周期（秒）
 */
public enum MemoryTimerRefreshEvent implements Event<Integer> {
    MODIFY
}
