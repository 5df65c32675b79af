/*
 * Holds deleted and other-source id sets per work class for source-conflict resolution, where the
 * first set stored for a class wins.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.work.SyncWork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 源冲突数据
 *
 */
public class SourceConflictData {

    private Map<Class<? extends SyncWork>, Set<String>> deletedIds = new HashMap<>();

    private Map<Class<? extends SyncWork>, Set<String>> otherSourceIds = new HashMap<>();

    public void setDeletedIds(Class<? extends SyncWork> work, Set<String> ids) {
        this.deletedIds.putIfAbsent(work, ids);
    }

    public Set<String> getDeletedIds(Class<? extends SyncWork> work) {
        // computeIfAbsent stores the empty set it creates. A get before the matching set therefore
        // makes that later set a no-op, and ids added to the returned set persist.
        return this.deletedIds.computeIfAbsent(work, (s) -> new HashSet<>());
    }

    public void setOtherSourceIds(Class<? extends SyncWork> work, Set<String> ids) {
        this.otherSourceIds.putIfAbsent(work, ids);
    }

    public Set<String> getOtherSourceIds(Class<? extends SyncWork> work) {
        return this.otherSourceIds.computeIfAbsent(work, (s) -> new HashSet<>());
    }
}
