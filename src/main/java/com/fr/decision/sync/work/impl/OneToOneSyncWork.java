/*
 * Base for sync works where each source row maps to one platform record, held in two caches keyed
 * by name: syncData from the source and platformData from the platform. Subclasses fill both
 * caches and create the id checker. resolveSourceConflict, addOrUpdate and delete then compare the
 * two caches and write through the controller. over closes the caches and reports the checker's
 * failed and covered results, and subclasses supply the id column, record class and role type.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.check.impl.AbstractIdChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一对一的同步任务 即 一个数据行，同步平台中一条数据
 */
public abstract class OneToOneSyncWork<T extends BaseUserDataRecord> extends AbstractSyncWork {

    /**
     * Counts the records added or updated by addOrUpdate.
     */
    int increaseSuccessDataCount;
    BaseController<T> controller;
    OneToOneCache<String, T> syncData;

    OneToOneCache<String, T> platformData;

    AbstractIdChecker<T> idChecker;

    public OneToOneSyncWork(PersonnelController personnelController, SyncDetail detail) {
        super(personnelController, detail);
        // The controller is chosen by the record class the subclass returns from dataClass.
        this.controller = personnelController.getController(dataClass());
    }

    @Override
    public final SourceConflictData resolveSourceConflict(SourceConflictData cascadeData) throws Exception {
        // Deleted ids from the checker are copied into cascadeData under the concrete class
        // whatever the strategy; everything after this runs only for COVER.
        cascadeData.setDeletedIds(getClass(), new HashSet<>(this.idChecker.getDeletedSourceConflictIdNames().keySet()));
        if (this.detail.getSourceConflictStrategy() != SourceConflictStrategy.COVER) {
            return cascadeData;
        }

        Set<String> coveredNames = this.idChecker.getCoveredSourceConflictNames();
        Map<String, T> coveredData = new HashMap<>();

        Set<String> otherSourceIds = new HashSet<>();

        cascadeData.setOtherSourceIds(getClass(), otherSourceIds);

        // Platform records whose names were covered take this sync's creation and last operation
        // types; other records created by a different operation type are gathered as other-source
        // ids.
        for (Entry<String, T> entry : this.platformData) {
            if (coveredNames.contains(entry.getKey())) {
                T data = this.platformData.get(entry.getKey());
                data.setCreationType(this.detail.getOperationType());
                data.setLastOperationType(this.detail.getOperationType());
                coveredData.put(entry.getKey(), data);

            } else if (entry.getValue().getCreationType() != this.detail.getOperationType()) {
                otherSourceIds.add(entry.getValue().getId());
            }
        }
        // After the scan, the taken-over records are written back to the cache and updated in the
        // database, then passed to the subclass hook, which by default returns cascadeData
        // unchanged.
        for (Map.Entry<String, T> entry : coveredData.entrySet()) {
            this.platformData.put(entry.getKey(), entry.getValue());
            this.controller.update(entry.getValue());
        }
        return resolveSourceConflict(cascadeData, coveredData);
    }

    protected SourceConflictData resolveSourceConflict(SourceConflictData cascadeData, Map<String, T> coveredData) throws Exception {
        return cascadeData;
    }

    @Override
    public final void addOrUpdate() throws Exception {
        for (Entry<String, T> entry : this.syncData) {
            T oldData = this.platformData.get(entry.getKey());
            T newData = entry.getValue();
            // A name missing from the platform is either a renamed record whose id already exists,
            // which is updated, or a new record, which is added; both count as successes.
            if (oldData == null) {
                // 平台中已有该Id（名字不同）时更新，否则新增
                if (this.platformData.getKeyByPrimary(newData.getId()) != null) {
                    this.controller.update(newData);
                } else {
                    addToDB(newData);
                }
                increaseSuccessDataCount++;
            } else {
                // A name present on both sides is updated and counted only when needUpdate finds a
                // difference.
                if (needUpdate(oldData, newData)) {
                    this.controller.update(newData);
                    increaseSuccessDataCount++;
                }
            }
        }
    }

    protected void addToDB(T data) throws Exception {
        this.controller.add(data);
    }

    protected boolean needUpdate(T oldData, T newData) {
        // True when the creation type, the last operation type or the enabled flag differs.
        return oldData.getCreationType() != newData.getCreationType()
                | oldData.getLastOperationType() != newData.getLastOperationType()
                | oldData.isEnable() != newData.isEnable();
    }

    @Override
    public final void delete(CascadeData cascadeData) throws Exception {

        boolean enableId = idColumn() > -1;
        Set<String> deletedIds = new HashSet<>();

        // Soft-deletes platform records whose name is absent from syncData by disabling them and
        // setting the sync operation type.
        for (Entry<String, T> entry : this.platformData) {
            if (this.syncData.containsKey(entry.getKey())) {
                continue;
            }
            T data = entry.getValue();
            // Skipped are manually created records, records whose id still appears in syncData
            // under another name when an id column is set, and records already disabled by a
            // non-manual operation.
            if (data.getCreationType() == ManualOperationType.KEY
                    || (enableId && this.syncData.getKeyByPrimary(data.getId()) != null)
                    || (!data.isEnable() && data.getLastOperationType() != ManualOperationType.KEY)) {
                continue;
            }

            data.setEnable(false);
            data.setLastOperationType(SyncOperationType.KEY);
            this.controller.update(data);
            deletedIds.add(data.getId());
        }

        // The soft-deleted ids are handed to cascadeData under the concrete class.
        cascadeData.setSoftDeletedIds(getClass(), deletedIds);
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // Both caches are closed here, so both must already have been created.
        this.syncData.close();
        this.platformData.close();

        // If no id checker was ever built, empty sets are reported for the failed and covered
        // results.
        Set<FailedData> failedData = idChecker != null ? idChecker.getFailedResult() : new HashSet<>();
        Set<String> sourceCoveredNames = idChecker != null ? idChecker.getCoveredSourceConflictNames() : new HashSet<>();

        return new SyncWorkResult(roleType(), failedData, sourceCoveredNames);
    }

    protected abstract int idColumn();

    protected abstract Class<T> dataClass();

    protected abstract RoleType roleType();

}
