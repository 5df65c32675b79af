/*
 * Event keys for minor and major collections, each carrying a GcEventInfo.
 */
package com.fr.decision.system.monitor.gc.event;

import com.fr.event.Event;

public enum GcEvent implements Event<GcEventInfo> {
    MINOR_GC,
    MAJOR_GC
}
