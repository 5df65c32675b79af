package com.fr.decision.system.monitor.realtime;

import java.io.Serializable;

/**
 * 某一时刻的cpu使用率
 */
public class CPUInfo implements Serializable {

    private static final long serialVersionUID = 4377155384420718117L;

    private long time;

    // cpu使用率，0-1
    private double cpuRatio;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getCpuRatio() {
        return cpuRatio;
    }

    public void setCpuRatio(double cpuRatio) {
        this.cpuRatio = cpuRatio;
    }
}
