/*
 * Runs the migration of platform data to a target database chosen in the front end, through one
 * shared instance. Callers test a connection and store the target in the MigrationDBConfiguration
 * cache. They then call startTransfer, which fills in a missing dialect, builds one transfer
 * manager per store and runs them on a background thread. Meanwhile callers poll isTransferring,
 * getProgress and getException. The flag, operator id and last exception are shared with that
 * thread and are changed under the instance lock. switchDBConfig runs the managers' switch step
 * instead of a transfer, then saves the target and keeps the old properties file as a backup.
 */
package com.fr.decision.migration;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.migration.configuration.MigrationDBConfiguration;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.config.ConfigDBTransferManager;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.migration.manager.plugin.PluginDBTransferManager;
import com.fr.decision.migration.util.DialectGenerator;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.exception.general.DriverNotFoundException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.finedb.FineDBProperties;
import com.fr.general.ComparatorUtils;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.ErrorMessage;
import com.fr.plugin.db.PluginDBManager;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.util.DBOptionUtil;

/**
 * 数据迁移上下文
 * 封装提供给前端数据迁移的操作接口
 */
@EnableMetrics
public class MigrationContext {

    /**
     * Eager singleton; getInstance always returns this object, so every caller shares one
     * migration state.
     */
    private static final MigrationContext SELF = new MigrationContext();

    private static final String PROPERTY_NAME = "db.properties";

    public static final String BAK_NAME  = "db.properties.bak";

    /**
     * True from just before the background thread starts until its finally block; it blocks a
     * second concurrent transfer.
     */
    private volatile boolean isTransferring = false;

    /**
     * Id of the user who started the running transfer; the thread sets it to the empty string when
     * it ends.
     */
    private String operatorId = null;

    private TransferManagerCollection managers = new TransferManagerCollection();

    /**
     * Failure of the last background transfer, or null when it did not fail; it is reset to null
     * at each start.
     */
    private Exception exception = null;

    private MigrationContext() {
    }

    public static MigrationContext getInstance() {
        return SELF;
    }

    @Track
    private static ErrorMessage generateErrorMessage(String message, Throwable th) {
        return ErrorMessage.build(message, th);
    }

    /**
     * 获取全部方言类
     */
    public String[] getDialectClassList() {
        return DBOptionUtil.getHibernateDialectClasses();
    }

    /**
     * 测试数据库连接
     */
    public synchronized void testDBConnection(DBConfigBean config) throws Exception {
        // A new connection with default pool attributes is made only to run testConnection.
        try {
            Connection con = ConnectionFactory.createDatabase(config.getDriver(),
                    config.getUrl(), config.getUsername(), config.getPassword(), new DBCPConnectionPoolAttr());
            con.testConnection();
        } catch (Exception e) {
            // A missing driver is reported as DriverNotFoundException in place of the original
            // error; any other failure is recorded and rethrown unchanged.
            if (WebServiceUtils.lackDriver(e.getCause(), config.getDriver())) {
                throw new DriverNotFoundException();
            }
            generateErrorMessage(InterProviderFactory.getProvider().getLocText("Dec-Migration_Init_Error"), e);
            throw e;
        }
    }

    /**
     * 保存数据库配置信息
     */
    public synchronized void updateFineDBConfig(DBConfigBean fineDBConfig) {
        // Only updates the migration configuration cache; db.properties is written only when a
        // transfer or switch succeeds.
        MigrationDBConfiguration.getInstance().updateCache(fineDBConfig.toDBOption());
    }

    /**
     * 获取数据库配置信息
     */
    public synchronized DBConfigBean getFineDBConfig() {
        // The cache is cleared first, so edits held there by updateFineDBConfig are dropped before
        // the default option is read.
        MigrationDBConfiguration.getInstance().clearCache();

        return DBConfigBean.fromDBOption(MigrationDBConfiguration.getInstance().getDefaultOption());
    }

    /**
     * 开始数据迁移
     */
    public synchronized void startTransfer(String operatorId) throws Exception {
        // Checked under the instance lock, so two concurrent calls cannot both pass; the second
        // gets IllegalAccessException.
        if (isTransferring) {
            Exception exception = new IllegalAccessException("Data transferring is already in progress");
            generateErrorMessage(exception.getMessage(), exception);
            throw exception;
        }
        exception = null;
        setOperatorId(operatorId);

        // Both run before the flag is set, so a failure here, such as no dialect found, throws to
        // the caller and no thread is started.
        transferPrepare();
        checkDialect();
        isTransferring = true;
        // Final local so the thread saves the same option object it migrated to, including the
        // edits made below.
        final DBOption targetOption = MigrationDBConfiguration.getInstance().getCachedOption();
        // Replaces the previous run's managers; getProgress reads this field while the flag is
        // true.
        managers = createTransferManager(targetOption);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each step runs over every manager in creation order before the next step
                    // starts; an exception skips the remaining steps and goes to rollback.
                    managers.beforeTransfer();
                    //进行迁移
                    managers.startTransfer();
                    managers.afterTransfer();
                    //迁移成功，更新配置数据
                    targetOption.addRawProperty("hibernate.hbm2ddl.auto", "update"); //迁移成功之后更新为update
                    if (targetOption.getRawProperty("show_sql") != null) {
                        targetOption.addRawProperty("show_sql", false); //迁移后关闭
                    }
                    if (targetOption.getRawProperty("format_sql") != null) {
                        targetOption.addRawProperty("format_sql", false); //迁移后关闭
                    }
                    // Saving the target to db.properties is reached only when every manager
                    // finished all three steps.
                    FineDBProperties.getInstance().save(targetOption);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    generateErrorMessage(e.getMessage(), e);
                    // Rollback runs on every manager, not only on the one that failed.
                    managers.rollback();
                    synchronized (MigrationContext.this) {
                        exception = e;
                    }
                } finally {
                    // Runs on both success and failure; then the flag clears and the operator id
                    // becomes empty, so isMigrationOperator matches no one by id.
                    managers.doFinally();
                    synchronized (MigrationContext.this) {
                        isTransferring = false;
                        setOperatorId("");
                    }
                }
            }
        }).start();
    }

    public synchronized boolean isTransferring() {
        return isTransferring;
    }

    public synchronized int getProgress() {
        // The managers may belong to a finished run, so progress is reported as 0 whenever no
        // transfer is running.
        if (isTransferring) {
            return calculateProgress(managers.getManagers());
        }
        return 0;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public boolean isAlreadyTransferred() {
        // True once the platform uses a saved option instead of the default one.
        return !FineDBProperties.getInstance().isUsingDefaultOption();
    }

    public synchronized void switchDBConfig() throws Exception {
        DBOption targetOption = MigrationDBConfiguration.getInstance().getCachedOption();
        // Uses its own manager set, separate from the field that startTransfer and getProgress
        // use.
        TransferManagerCollection switchManagers = createTransferManager(targetOption);
        try {
            switchManagers.switchDBConfig();
        } catch (Exception e) {
            switchManagers.rollback();
            FineLoggerFactory.getLogger().error("switchDBConfig failed : {}",e);
            throw e;
        }
        // After the switch succeeds, config/db.properties is renamed to db.properties.bak,
        // replacing any earlier backup, and only then is the target saved as the new properties
        // file.
        String bakDBConfigFileName = StableUtils.pathJoin("config", BAK_NAME);

        if (ResourceIOUtils.exist(bakDBConfigFileName)) {
            ResourceIOUtils.delete(bakDBConfigFileName);
        }
        ResourceIOUtils.renameTo(StableUtils.pathJoin("config", PROPERTY_NAME),
                bakDBConfigFileName);

        FineDBProperties.getInstance().save(targetOption);
    }

    public boolean isMigrationOperator(String operatorId) {
        // Any caller counts as operator while server initialization has not reached success. After
        // that, the id must be non-blank and equal the running transfer's operator. Example:
        // status success, no transfer running, id u1: the stored id is empty or null, so the
        // result is false.
        return !ComparatorUtils.equals("success", SystemConfig.getInstance().getServerInitStatus()) ||
                (StringUtils.isNotBlank(operatorId) && ComparatorUtils.equals(operatorId, MigrationContext.getInstance().getOperatorId()));
    }

    /**
     * Any failure, including no dialect found, is logged and reported as no data.
     */
    public boolean checkDataExist() {
        try {
            checkDialect();
            TransferManagerCollection mgr = createTransferManager(MigrationDBConfiguration.getInstance().getCachedOption());
            return mgr.checkDataExist();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            generateErrorMessage(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 根据目标数据库的配置创建对应的数据库迁移管理器
     * 如果插件库可用就同时创建插件库的迁移管理器
     */
    private TransferManagerCollection createTransferManager(DBOption targetOption) {
        // Creates the config and platform managers, plus the plugin manager when the plugin
        // database is active, in that order; the collection runs every step in this order.
        return PluginDBManager.getInstance().isDBActive() ?
                new TransferManagerCollection(new ConfigDBTransferManager(targetOption), new FineDBTransferManager(targetOption), new PluginDBTransferManager(targetOption)) :
                new TransferManagerCollection(new ConfigDBTransferManager(targetOption), new FineDBTransferManager(targetOption));
    }

    /**
     * Counts finished managers in full and the first unfinished one in part, then stops. Example
     * with three managers at 100, 50 and 0: 100/3 gives 33, then 50/3 gives 16, so the total is 49
     * and the third manager is not read. Integer division rounds each share down.
     */
    private int calculateProgress(AbstractTransferManager... transferManagers) {
        int count = transferManagers.length;

        int p = 0;
        for (AbstractTransferManager manager : transferManagers) {
            if (manager.getProgress() < 100) {
                p += (manager.getProgress() / count);
                break;
            } else {
                p += 100 / count;
            }
        }
        return p;
    }

    private void transferPrepare() {
        WebInfResourceFolders.get();
    }

    private void checkDialect() throws Exception {
        //如果未填写对应的数据库方言，根据连接信息自动生成
        DBOption option = MigrationDBConfiguration.getInstance().getCachedOption();
        // The dialect is generated from URL, driver and credentials only when it is blank, and it
        // is set on the option returned by getCachedOption.
        String dialectClass = option.getDialectClass();
        if (StringUtils.isEmpty(dialectClass)) {
            dialectClass = DialectGenerator.generate(
                    option.getUrl(),
                    option.getDriverClass(),
                    option.getUsername(),
                    option.getPassword());
            // A null dialect stops the migration with an error that names the database URL.
            if (dialectClass == null) {
                Exception exception = new Exception("Could not find suitable dialect for database " + option.getUrl());
                generateErrorMessage(exception.getMessage(), exception);
                throw exception;
            }
            option.setDialectClass(dialectClass);
        }
    }

    public synchronized String getOperatorId() {
        return operatorId;
    }

    /**
     * Synchronized, so the reset made by the background thread is seen by getOperatorId.
     */
    private synchronized void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Applies each step to every manager in array order; in steps that declare Exception, a
     * manager that throws stops the loop for the managers after it.
     */
    private static class TransferManagerCollection {

        private AbstractTransferManager[] managers;

        public TransferManagerCollection(AbstractTransferManager... managers) {
            this.managers = managers;
        }

        public AbstractTransferManager[] getManagers() {
            return managers;
        }

        public void beforeTransfer() throws Exception {
            for (AbstractTransferManager m : managers) {
                m.beforeTransfer();
            }
        }

        public void startTransfer() throws Exception {
            for (AbstractTransferManager m : managers) {
                m.startTransfer();
            }
        }

        public void afterTransfer() throws Exception {
            for (AbstractTransferManager m : managers) {
                m.afterTransfer();
            }
        }

        public void switchDBConfig() throws Exception {
            for (AbstractTransferManager m : managers) {
                m.switchDBConfig();
            }
        }

        public void rollback() {
            for (AbstractTransferManager m : managers) {
                m.rollback();
            }
        }

        public void doFinally() {
            for (AbstractTransferManager m : managers) {
                m.doFinally();
            }
        }

        /**
         * Returns true as soon as any manager reports existing data, without asking the later
         * ones; an empty set gives false.
         */
        public boolean checkDataExist() {
            for (AbstractTransferManager m : managers) {
                if (m.checkDataExist()) {
                    return true;
                }
            }
            return false;
        }
    }
}
