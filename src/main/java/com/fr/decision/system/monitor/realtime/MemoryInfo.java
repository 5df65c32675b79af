package com.fr.decision.system.monitor.realtime;

import java.io.Serializable;

/**
 * 某一时刻的堆内存（字节）
 */
public class MemoryInfo implements Serializable {

    private static final long serialVersionUID = -3313180512914540432L;

    private long time;

    private long maxMemory;

    private long usedMemory;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
    }
}
