/*
 * Single event key for load-level notifications carrying a LoadLevelWrapper.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.event.Event;

public enum LoadEvent implements Event<LoadLevelWrapper> {
    NOTIFICATION,
}
