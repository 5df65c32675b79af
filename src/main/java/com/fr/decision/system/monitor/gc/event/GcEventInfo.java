/*
 * Carries one collection's GcInfo, the JVM start time, the shortened GC action and the cause from
 * the notification listener to the GC type handlers. Only the type can change after construction.
 */
package com.fr.decision.system.monitor.gc.event;

import com.sun.management.GcInfo;

public class GcEventInfo {
    private GcInfo gcInfo;
    private long startTime;
    private String gcType;
    private String gcCause;


    public GcEventInfo(GcInfo gcInfo, long startTime, String gcType, String gcCause) {
        this.gcInfo = gcInfo;
        // JVM start time in epoch milliseconds, not the start of this collection.
        this.startTime = startTime;
        this.gcType = gcType;
        this.gcCause = gcCause;
    }

    public GcInfo getGcInfo() {
        return gcInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getGcType() {
        return gcType;
    }

    public void setGcType(String gcType) {
        this.gcType = gcType;
    }

    public String getGcCause() {
        return gcCause;
    }
}
