package com.fr.decision.fun.impl;

/**
 * gc之后老年代的使用量
 */
public class MemoryPromotion {

    private final long used;

    private final long gcTime;

    /**
     * @param used   gc后老年代使用量（字节）
     * @param gcTime gc的时间（毫秒）
     */
    public MemoryPromotion(long used, long gcTime) {
        this.used = used;
        this.gcTime = gcTime;
    }

    public long getUsed() {
        return used;
    }

    public long getGcTime() {
        return gcTime;
    }
}
