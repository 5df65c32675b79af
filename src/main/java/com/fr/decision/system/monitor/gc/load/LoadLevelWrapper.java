/*
 * Pairs a load level with a GC start time and cannot be changed after construction; it is the
 * payload type of LoadEvent.
 */
package com.fr.decision.system.monitor.gc.load;

public class LoadLevelWrapper {
    private LoadLevel loadLevel;
    private long gcStartTime;

    public LoadLevelWrapper(LoadLevel loadLevel, long gcStartTime) {
        this.loadLevel = loadLevel;
        this.gcStartTime = gcStartTime;
    }

    public LoadLevel getLoadLevel() {
        return loadLevel;
    }

    public long getGcStartTime() {
        return gcStartTime;
    }
}
