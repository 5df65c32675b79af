/*
 * Runs a personnel sync from table data as a fixed pipeline over six SyncWork instances, kept in a
 * TreeMap keyed by processOrder so most phases visit them in ascending order. The constructor
 * opens the data set's DataModel, and before registers the works and checks for dirty platform
 * data. execute then clears conflicting sources, prepares platform data and row data, cascades,
 * resolves source conflicts, adds or updates, deletes and finally gathers each work's result. The
 * DataModel is released once all rows are read, or earlier if a guarded phase fails.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.SyncWork;
import com.fr.decision.sync.work.impl.CustomRoleSyncWork;
import com.fr.decision.sync.work.impl.DepRoleSyncWork;
import com.fr.decision.sync.work.impl.DepartmentSyncWork;
import com.fr.decision.sync.work.impl.PostSyncWork;
import com.fr.decision.sync.work.impl.UserRoleMiddleSyncWork;
import com.fr.decision.sync.work.impl.UserSyncWork;
import com.fr.file.TableDataConfig;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.Map;
import java.util.TreeMap;

public class TableDataSyncAction implements PersonnelWork {


    private SyncDetail syncDetail;

    private DataModel dm;


    public static TableDataSyncAction create(SyncDetail detail) {
        return new TableDataSyncAction(detail);
    }

    /**
     * Two works with the same processOrder would leave only the one put last.
     */
    private Map<Integer, SyncWork> syncWorks = new TreeMap<>();

    private TableDataSyncAction(SyncDetail syncDetail) {
        this.syncDetail = syncDetail;

        // The model is opened here, before before() runs, with rate cast from long to int as the
        // timeout.
        dm = TableDataConfig.getInstance().getTableData(syncDetail.getDataSetName())
                .createDataModelWithTimeout(Calculator.createCalculator(), (int) syncDetail.getRate());
    }

    @Override
    public void before(PersonnelController controller) throws Exception {
        try {
            // 注册同步任务
            registerSyncWorks(controller);
            // 校验平台脏数据
            checkPlatformDirtyData();
        } catch (Exception e) {
            // Releasing here stops the model from staying open when registration or the dirty-data
            // check throws; the exception is then rethrown unchanged.
            releaseDataModel();
            throw e;
        }
    }

    @Override
    public SyncResultData execute(PersonnelController controller) throws Exception {
        try {
            // 源冲突策略为清除时, 清除冲突的数据源数据
            clearDiffSource();
            // 准备平台数据
            preparePlatformData();
            // 数据源数据准备前
            beforePrepareSyncData();
            // 准备数据源数据
            prepareSyncData();
        } catch (Exception e) {
            // Only the first four phases are guarded, because prepareSyncData releases the model
            // itself and the later phases do not use it.
            releaseDataModel();
            throw e;
        }
        // 数据源准备完成
        afterPrepareSyncData();
        // 源冲突的处理
        sourceCover();
        // 添加|修改
        addOrUpdate();
        // 删除数据
        delete();

        // 同步结束
        return over();
    }


    /**
     * 注册同步任务
     *
     * @param controller
     */
    private void registerSyncWorks(PersonnelController controller) {
        SyncWork[] works = new SyncWork[]{
                new UserSyncWork(controller, syncDetail),
                new DepartmentSyncWork(controller, syncDetail),
                new PostSyncWork(controller, syncDetail),
                new CustomRoleSyncWork(controller, syncDetail),
                new DepRoleSyncWork(controller, syncDetail),
                new UserRoleMiddleSyncWork(controller, syncDetail)
        };

        for (SyncWork work : works) {
            syncWorks.put(work.processOrder(), work);
        }
    }

    /**
     * 数据拉取前校验平台脏数据
     */
    private void checkPlatformDirtyData() throws Exception {
        for (SyncWork work : syncWorks.values()) {
            work.checkPlatformDirtyData();
        }
    }

    /**
     * 准备平台数据
     */
    private void preparePlatformData() throws Exception {
        for (SyncWork work : syncWorks.values()) {
            work.preparePlatformData();
        }
    }

    /**
     * 数据源数据准备前
     */
    private void beforePrepareSyncData() throws Exception {
        for (SyncWork work : syncWorks.values()) {
            work.beforePrepareSyncData(dm);
        }
    }

    /**
     * 准备数据
     */
    private void prepareSyncData() throws Exception {
        // Rows are read by index. For each row, every work in order receives the same RowData
        // instance before the next row starts.
        for (int i = 0; i < dm.getRowCount(); i++) {
            RowData row = new RowData(i);
            for (SyncWork work : syncWorks.values()) {
                work.prepareSyncData(dm, row);
            }
        }
        // 完成后可以释放dm了
        releaseDataModel();
    }

    /**
     * Setting dm to null after release makes repeated calls harmless; this runs from
     * prepareSyncData and from both catch blocks.
     */
    private void releaseDataModel() throws Exception {
        if (dm != null) {
            dm.release();
            dm = null;
        }
    }

    private void afterPrepareSyncData() throws Exception {
        CascadeData cascadeData = new CascadeData();
        for (SyncWork work : syncWorks.values()) {
            // Each work receives the CascadeData returned by the previous one, so a work can read
            // ids stored by earlier works; the first work gets an empty instance.
            cascadeData = work.afterPrepareSyncData(cascadeData);
        }
    }

    /**
     * 源冲突处理
     */
    private void sourceCover() throws Exception {

        SourceConflictData sourceConflictData = new SourceConflictData();
        for (SyncWork work : syncWorks.values()) {
            // Threaded like the cascade data, starting from a fresh SourceConflictData.
            sourceConflictData = work.resolveSourceConflict(sourceConflictData);
        }
    }

    /**
     * 添加或修改
     */
    private void addOrUpdate() throws Exception {
        for (SyncWork work : syncWorks.values()) {
            work.addOrUpdate();
        }
    }

    private void delete() throws Exception {
        // Deletion runs only for SyncOperationType.KEY, so a detail parsed with turnOn false,
        // which carries the manual type, skips this pass.
        if (syncDetail.getOperationType() != SyncOperationType.KEY) {
            return;
        }
        // One fresh CascadeData is shared by all works here rather than chained by return value,
        // and nothing from afterPrepareSyncData carries over.
        CascadeData cascadeData = new CascadeData();
        for (SyncWork work : syncWorks.values()) {
            work.delete(cascadeData);
        }
    }

    private void clearDiffSource() throws Exception {
        if (syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.CLEAR) {
            // This runs only with CLEAR. Works are fetched by the fixed keys 1, 5, 2, 3, 4, which
            // differs from the ascending order the other phases use.
            SyncWork[] works = new SyncWork[]{
                    syncWorks.get(1),
                    syncWorks.get(5),
                    syncWorks.get(2),
                    syncWorks.get(3),
                    syncWorks.get(4)
            };

            for (SyncWork work : works) {
                work.clearDiffSource();
            }
        }
    }

    private SyncResultData over() throws Exception {
        SyncResultData resultData = new SyncResultData();
        for (Map.Entry<Integer, SyncWork> entry : syncWorks.entrySet()) {
            SyncWorkResult workResult = entry.getValue().over();
            // A work returning null adds nothing, not even failed data.
            if (workResult == null) {
                continue;
            }

            // Only the work at key 1 supplies the success and current user counts.
            if (entry.getKey() == 1) {
                resultData.setSuccessUserCount(workResult.getAddOrUpdateCount());
                resultData.setCurrentUserCount(workResult.getCurrentCount());
            }

            // Failed rows and other-source roles from every work are grouped under that work's
            // role type.
            resultData.addFailedData(workResult.getRoleType(), workResult.getFailedData().toArray(new FailedData[0]));
            resultData.addOtherSourceRole(workResult.getRoleType(), workResult.getDiffSourceData().toArray(new String[0]));
        }
        return resultData;
    }
}
