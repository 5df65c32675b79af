package com.fr.decision.migration.manager.finedb.extension;

/**
 * 平台数据库迁移前后的回调（例如其它模块在迁移期间暂停写库）
 */
public interface FineDBTransferHook {

    /**
     * 迁移开始前
     */
    void beforeTransfer() throws Exception;

    /**
     * 迁移结束后（无论成败）
     */
    void afterTransfer() throws Exception;
}
