package com.fr.decision.system.monitor;

import com.fr.event.Event;

/**
 * 负载分数更新，参数为新的分数
 */
public enum LoadScoreEvent implements Event<Integer> {
    /**
     * gc后计算的均衡负载分数
     */
    BALANCE_UPDATE,
    /**
     * major gc后老年代的使用率（0-100）
     */
    RELEASE_UPDATE
}
