/*
 * Base class for sync works. It holds the personnel controller and the sync detail, and gives
 * empty defaults for the optional lifecycle hooks so subclasses override only the ones they need.
 * It also has helpers that read DataModel cells as strings and choose the id for a synced record.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

public abstract class AbstractSyncWork implements SyncWork {
    public static final String NAME_SPLITTER = "-";
    public static final int LIMIT_COUNT = 100000;

    protected PersonnelController personnelController;
    protected SyncDetail detail;

    public AbstractSyncWork(PersonnelController personnelController, SyncDetail detail) {
        this.personnelController = personnelController;
        this.detail = detail;
    }

    @Override
    public void checkPlatformDirtyData() throws Exception {
    }

    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        return cascadeData;
    }

    @Override
    public void delete(CascadeData cascadeData) throws Exception {
    }

    @Override
    public void clearDiffSource() throws Exception {
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // By default a work reports no result; works that report one override this method.
        return null;
    }

    String getValueAt(DataModel dm, int row, int column) throws TableDataException {
        return GeneralUtils.objectToString(dm.getValueAt(row, column));
    }

    /**
     * The trimmed form is what subclasses use as map keys, so " Sales " and "Sales" count as the
     * same name.
     */
    String getTrimValueAt(DataModel dm, int row, int column) throws TableDataException {
        return getValueAt(dm, row, column).trim();
    }

    /**
     * With no matching platform record, a fresh UUID is made; otherwise the platform id is reused.
     */
    String generateId(BaseUserDataRecord platform) {
        if (platform == null) {
            return UUIDUtil.generate();
        }
        // There is one exception to reusing the platform id: a manual operation that meets a
        // disabled platform record which was both created and last changed by sync. In that case
        // the incoming record gets a new UUID instead of that record's id.
        if (detail.getOperationType() == ManualOperationType.KEY && !platform.isEnable()
                && platform.getCreationType() == SyncOperationType.KEY
                && platform.getLastOperationType() == SyncOperationType.KEY) {
            return UUIDUtil.generate();
        }
        return platform.getId();
    }
}
