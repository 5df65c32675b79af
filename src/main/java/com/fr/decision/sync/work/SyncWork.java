package com.fr.decision.sync.work;

import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.general.data.DataModel;

/**
 * 数据同步工作接口
 */
public interface SyncWork {

    /**
     * 检查平台脏数据
     *
     * @throws Exception 异常
     */
    void checkPlatformDirtyData() throws Exception;

    /**
     * 准备平台数据
     *
     * @throws Exception 查询异常
     */
    void preparePlatformData() throws Exception;

    /**
     * 开始准备同步的数据
     *
     * @param dataModel 外部数据
     */
    void beforePrepareSyncData(DataModel dataModel) throws Exception;

    /**
     * 准备同步的数据
     *
     * @param rowData 外部数据的一行数据
     */
    void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception;

    /**
     * 结束准备同步的数据
     */
    CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception;

    /**
     * 检查来源冲突
     * @param sourceConflictData 来源冲突数据
     */
    SourceConflictData resolveSourceConflict(SourceConflictData sourceConflictData) throws Exception;

    /**
     * 添加或修改
     */
    void addOrUpdate() throws Exception;

    /**
     * 删除
     */
    void delete(CascadeData cascadeData) throws Exception;

    /**
     * 清除不同来源的角色
     */
    void clearDiffSource() throws Exception;

    /**
     * 同步结束
     *
     * @return 同步结果
     * @throws Exception 查询异常
     */
    SyncWorkResult over() throws Exception;

    /**
     * 优先级
     *
     * @return 优先级
     */
    int processOrder();
}
