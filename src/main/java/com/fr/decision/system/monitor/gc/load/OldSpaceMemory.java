/*
 * Holds one collection's old-generation occupancy before and after it, plus its time, read from
 * the GC notification's GcInfo. parse picks the memory pool whose name contains "old gen" in any
 * letter case, and sets used equal to afterGC. The static total defaults to OG_MAX, and
 * MajorGCAnalyzer uses it as the occupancy denominator.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.sun.management.GcInfo;

import java.lang.management.MemoryUsage;
import java.util.Map;

public class OldSpaceMemory {

    private long beforeGC;
    private long gcTime;
    //used == afterGC
    private long afterGC;
    /**
     * Shared by all instances; setTotal changes the denominator for every later major-collection
     * usage calculation.
     */
    private static long total = LoadConstant.OG_MAX;

    private long used;

    private OldSpaceMemory(){
    }

    public long getBeforeGC() {
        return beforeGC;
    }

    public void setBeforeGC(long beforeGC) {
        this.beforeGC = beforeGC;
    }

    public long getGcTime() {
        return gcTime;
    }

    public void setGcTime(long gcTime) {
        this.gcTime = gcTime;
    }

    public long getAfterGC() {
        return afterGC;
    }

    public void setAfterGC(long afterGC) {
        this.afterGC = afterGC;
    }

    public static long getTotal(){
        return total;
    }

    public static void setTotal(long total){
        OldSpaceMemory.total = total;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public static OldSpaceMemory parse(GcEventInfo event) {
        OldSpaceMemory memory = new OldSpaceMemory();
        GcInfo gcInfo = event.getGcInfo();
        Map<String, MemoryUsage> beforeUsageMap = gcInfo.getMemoryUsageBeforeGc();
        Map<String, MemoryUsage> afterUsageMap = gcInfo.getMemoryUsageAfterGc();


        // If no pool matches, all sizes stay 0; if several pools match, the last one iterated
        // wins.
        for (Map.Entry<String, MemoryUsage> entry : afterUsageMap.entrySet()) {
            String name = entry.getKey();
            if (name.toLowerCase().contains("old gen")) {
                MemoryUsage afterUsage = entry.getValue();
                MemoryUsage beforeUsage = beforeUsageMap.get(name);
                memory.setBeforeGC(beforeUsage.getUsed());
                memory.setAfterGC(afterUsage.getUsed());
                memory.setUsed(afterUsage.getUsed());
            }
        }

        // GcInfo start time is relative to JVM start, so adding the event's start time gives the
        // time that LoadScoreAnalyzer compares with System.currentTimeMillis.
        memory.setGcTime(gcInfo.getStartTime() + event.getStartTime());
        return memory;
    }
}
