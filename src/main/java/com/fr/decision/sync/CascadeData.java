/*
 * Collects id sets per sync work class, plus a department path map, that sync works pass along the
 * chain. Each keyed setter stores only the first set given for a work class, and later calls for
 * that class are ignored. Each getter falls back to an empty set when nothing was stored.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.work.SyncWork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 级联数据
 *
 */
public class CascadeData {

    private Map<Class<? extends SyncWork>, Set<String>> changedPlatformIds = new HashMap<>();

    private Map<Class<? extends SyncWork>, Set<String>> failedSyncIds = new HashMap<>();

    private Map<Class<? extends SyncWork>, Set<String>> softDeletedIds = new HashMap<>();

    private Map<String, String> departmentFullPaths;

    public Map<String, String> getDepartmentFullPaths() {
        return departmentFullPaths;
    }

    /**
     * Stores the map only while the field is still null. The first non-null map wins, and a null
     * argument leaves the field open for a later call.
     */
    public void setDepartmentFullPaths(Map<String, String> departmentFullPaths) {
        if (this.departmentFullPaths == null) {
            this.departmentFullPaths = departmentFullPaths;
        }
    }

    public void setFailedSyncIds(Class<? extends SyncWork> work, Set<String> failedIds) {
        if (!failedSyncIds.containsKey(work)) {
            failedSyncIds.put(work, failedIds);
        }
    }

    /**
     * The empty set returned for an absent key is new and is not stored, so adding ids to it
     * changes nothing here.
     */
    public Set<String> getFailedSyncIds(Class<? extends SyncWork> work) {
        Set<String> failedIds = failedSyncIds.get(work);
        if (failedIds == null) {
            return new HashSet<>();
        }
        return failedIds;
    }

    public void setPlatformChangedIds(Class<? extends SyncWork> work, Set<String> oldIds) {
        if (!changedPlatformIds.containsKey(work)) {
            changedPlatformIds.put(work, oldIds);
        }
    }

    public Set<String> getPlatformChangedIds(Class<? extends SyncWork> work) {
        Set<String> changedIds = changedPlatformIds.get(work);
        if (changedIds == null) {
            return new HashSet<>();
        }
        return changedIds;
    }

    public void setSoftDeletedIds(Class<? extends SyncWork> work, Set<String> deletedIds) {
        if (!softDeletedIds.containsKey(work)) {
            softDeletedIds.put(work, deletedIds);
        }
    }

    /**
     * getOrDefault builds a new HashSet on every call, even when the key is present, and that
     * default is never put into the map.
     */
    public Set<String> getSoftDeletedIds(Class<? extends SyncWork> work) {
        return softDeletedIds.getOrDefault(work, new HashSet<>());
    }
}
