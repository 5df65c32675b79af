package com.fr.decision.webservice.v10.migration;

import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.bean.migration.DBConfigBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部数据库（FineDB）迁移服务，具体工作交给 MigrationContext
 */
public class MigrationService {

    private static volatile MigrationService instance;

    public static MigrationService getInstance() {
        if (instance == null) {
            synchronized (MigrationService.class) {
                if (instance == null) {
                    instance = new MigrationService();
                }
            }
        }
        return instance;
    }

    private MigrationService() {
    }

    public String[] getDialectClassList() {
        return MigrationContext.getInstance().getDialectClassList();
    }

    /**
     * @return 迁移状态：是否迁移中、进度、是否已迁移过、最近一次迁移的错误
     */
    public Map<String, Object> getStatus() {
        MigrationContext context = MigrationContext.getInstance();
        Map<String, Object> status = new HashMap<String, Object>();
        boolean transferring = context.isTransferring();
        Exception exception = context.getException();
        status.put("transferring", transferring);
        status.put("progress", context.getProgress());
        status.put("transferred", context.isAlreadyTransferred());
        status.put("success", !transferring && exception == null && context.isAlreadyTransferred());
        if (exception != null) {
            status.put("error", exception.getMessage() == null ? exception.toString() : exception.getMessage());
        }
        return status;
    }

    public DBConfigBean getFineDBConfig() {
        return MigrationContext.getInstance().getFineDBConfig();
    }

    public void startTransfer(String operatorId) throws Exception {
        MigrationContext.getInstance().startTransfer(operatorId);
    }

    public boolean checkDataExist() {
        return MigrationContext.getInstance().checkDataExist();
    }

    public void testDBConnection(DBConfigBean config) throws Exception {
        MigrationContext.getInstance().testDBConnection(config);
    }

    public void updateFineDBConfig(DBConfigBean config) {
        MigrationContext.getInstance().updateFineDBConfig(config);
    }

    public void switchDBConfig() throws Exception {
        MigrationContext.getInstance().switchDBConfig();
    }
}
