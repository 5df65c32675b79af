/*
 * Copies every entity table of the running platform database into another database, then
 * re-initialises the shared DBContext against that target. startTransfer captures the current
 * context, a copy of the target option and the hooks. transfer then locks the source, waits for
 * its sessions to close, deletes target rows in dependency order and copies rows page by page
 * while raising progress. afterTransfer re-inits the shared context on the target, rollback
 * re-inits it from FineDBProperties, and doFinally unlocks it and notifies the hooks. Subclasses
 * supply the context, the target option, the hooks and the class relation map.
 */
package com.fr.decision.migration.manager;

import com.fr.decision.authority.util.EntityHelper;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.decision.migration.prepare.MigrationPrepareHandlers;
import com.fr.finedb.FineDBProperties;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Inheritance;
import com.fr.third.javax.persistence.InheritanceType;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.cfg.annotations.SimpleValueBinder;
import com.fr.third.org.hibernate.criterion.Order;
import com.fr.third.org.hibernate.criterion.Projections;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 数据库中数据迁移管理器
 */
public abstract class AbstractTransferManager {

    /**
     * Rows fetched per page in copyTable; a page shorter than this ends the loop for that table.
     */
    private static final int BATCH_SIZE = 10000;

    /**
     * Percentage from 0 to 100 read through getProgress: reset by startTransfer, raised after each
     * copied table and set to 100 by afterTransfer.
     */
    private volatile int progress = 0;

    /**
     * Set by startTransfer or switchDBConfig; rollback and doFinally return at once while it is
     * still null.
     */
    private DBContext db = null;

    private DBOption targetOption = null;

    private Set<FineDBTransferHook> progressHooks = null;

    protected abstract DBContext getDBContext() throws Exception;

    protected abstract DBOption getTargetDBOption();

    protected abstract Set<FineDBTransferHook> getProgressHooks();

    /**
     * Maps an entity class to the classes placed ahead of it in the truncation list; a class with
     * no key has no relations.
     */
    protected abstract Map<Class, Set<Class>> getTableRelationMap();

    protected synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Runs each hook's beforeTransfer in turn; an exception from one hook stops the remaining
     * hooks and propagates.
     */
    public void beforeTransfer() throws Exception {
        for (FineDBTransferHook hook : getProgressHooks()) {
            hook.beforeTransfer();
        }
    }

    /**
     * The target driver class is set before transfer initialises the temporary target context.
     */
    public void startTransfer() throws Exception {
        FineLoggerFactory.getLogger().info("start transfer " + this.getClass().getSimpleName());
        db = getDBContext();
        targetOption = getTargetDBOption().copy();
        progressHooks = getProgressHooks();
        progress = 0;
        setDriverClass(targetOption.getDriverClass());
        transfer();
    }

    /**
     * Points the shared context at the target without copying any rows: it runs the before hooks
     * and captures the context and target option, then re-inits through afterTransfer and unlocks
     * and notifies through doFinally.
     */
    public void switchDBConfig() throws Exception {
        progressHooks = getProgressHooks();
        beforeTransfer();
        db = getDBContext();
        targetOption = getTargetDBOption().copy();
        setDriverClass(targetOption.getDriverClass());
        afterTransfer();
        doFinally();
    }

    public void afterTransfer() throws Exception {
        // The shared context is destroyed before re-init; hbm2ddl update lets Hibernate create or
        // alter any target tables the entities need.
        db.destroy();
        targetOption.addRawProperty("hibernate.hbm2ddl.auto", "update");
        db.init(targetOption);
        progress = 100;
    }

    /**
     * Re-inits the shared context from the option stored in FineDBProperties, using that option's
     * driver class; a failure is logged, not thrown.
     */
    public void rollback() {
        if (db == null) {
            return;
        }
        DBOption dbOption = FineDBProperties.getInstance().get();
        try {
            setDriverClass(dbOption.getDriverClass());
            db.init(dbOption);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Unlocks the context and calls afterTransfer on every hook, logging each hook's exception so
     * the remaining hooks still run.
     */
    public void doFinally() {
        if (db == null) {
            return;
        }
        db.unlock();
        for (FineDBTransferHook hook : progressHooks) {
            try {
                hook.afterTransfer();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 判断目标数据库中是否已存在表
     *
     * @return 是否存在
     */
    public boolean checkDataExist() {
        try {
            DBContext currentDB = getDBContext();
            DBOption o = getTargetDBOption().copy();
            // With none, init creates no tables, so the probe only sees tables that already exist.
            o.addRawProperty("hibernate.hbm2ddl.auto", "none");
            DBContext targetDB = DBContext.create();
            try {
                Set<Class> classes = currentDB.getEntityClasses();
                for (Class cls : classes) {
                    targetDB.addEntityClass(cls);
                }
                targetDB.init(o);
                // True as soon as any one entity table answers a row-count query.
                return checkTableExist(targetDB, classes);
            } finally {
                targetDB.destroy();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Any failure to obtain or init a context counts as no existing data.
            return false;
        }
    }

    private void setDriverClass(String driverClass) {
        SimpleValueBinder.setDriverClass(driverClass);
    }

    /**
     * 迁移数据库
     */
    private void transfer() throws Exception {
        Properties currentProperties = db.getDBProperties();
        Properties targetProperties = targetOption.getProperties();
        String currentUrl = currentProperties.getProperty("hibernate.connection.url");
        String targetUrl = targetProperties.getProperty("hibernate.connection.url");
        String currentSchema = currentProperties.getProperty("hibernate.default_schema");
        String targetSchema = targetProperties.getProperty("hibernate.default_schema");
        // The copy is rejected only when both the URL and the default schema match, ignoring case;
        // a different schema at the same URL is allowed.
        if (ComparatorUtils.equalsIgnoreCase(currentUrl, targetUrl) && ComparatorUtils.equalsIgnoreCase(currentSchema, targetSchema)) {
            throw new IllegalArgumentException("Target database should not be same with current one");
        }
        // The source is locked, and then waitDBToFree blocks until its active session count
        // reaches zero.
        db.lock();
        waitDBToFree(db);
        DBContext targetDB = DBContext.create();
        try {
            Set<Class> classes = db.getEntityClasses();
            for (Class cls : classes) {
                targetDB.addEntityClass(cls);
            }
            // The temporary target registers the same entity classes as the source before init, so
            // both sides map the same tables.
            targetDB.init(targetOption);
            MigrationPrepareHandlers.changeCaseSensitive(targetDB, targetOption.getDriverClass());
            // Existing target rows are deleted first, so a rerun starts from empty tables.
            truncateTables(targetDB, classes);
            copyTables(db, targetDB, classes);
        } finally {
            // Only the temporary context is destroyed here; transfer never unlocks the source,
            // doFinally does.
            targetDB.destroy();
        }
    }

    /**
     * Polls every 100 ms with no time limit; every 100 polls, about 10 seconds, it logs the
     * creation stack traces of sessions still open and restarts the count.
     */
    private void waitDBToFree(DBContext decisionDB) throws Exception {
        int times = 0;
        while (decisionDB.getActiveSessionCount() > 0) {
            Thread.sleep(100);
            if (++times >= 100) {
                logWaitLongTimeToFreeDB(decisionDB.getActiveSessionCreateStackTrace());
                times = 0;
            }
        }
    }

    private void logWaitLongTimeToFreeDB(Set<String> stackTraceSet) {
        StringBuilder builder = new StringBuilder();
        builder.append("wait db to free spent too long time, print session creation stack trace:\n");
        for (String s : stackTraceSet) {
            builder.append(s).append("------------------------------");
        }
        FineLoggerFactory.getLogger().info(builder.toString());
    }

    /**
     * Associated classes are copied with merge in one plain transaction first, and the rest with
     * persist in one batch-enabled transaction. Example: 3 associated and 7 other classes give
     * progress 10, 20, 30, then 40 up to 100.
     */
    private void copyTables(DBContext decisionDB, DBContext targetDB, Set<Class> classes) throws Exception {
        List<Class> classList = new ArrayList<Class>();
        List<Class> classWithRelationList = new ArrayList<Class>();
        for (Class cls : classes) {
            if (isAssociatedEntityTable(cls)) {
                classWithRelationList.add(cls);
            } else {
                classList.add(cls);
            }
        }
        DBSession decisionSession = null;
        try {
            decisionSession = decisionDB.openSessionForce();
            //处理有关联,继承关系的表（主要是父类的表）先按照没批次处理单个记录
            DBSession targetSession = null;
            try {
                targetSession = targetDB.openSession();
                targetSession.beginTransaction();
                for (int i = 0; i < classWithRelationList.size(); i++) {
                    Class cls = classWithRelationList.get(i);
                    copyTable(decisionSession, targetSession, cls, false);
                    // Integer percentage of all classes finished, counted across both loops.
                    setProgress((i + 1) * 100 / classes.size());
                }
                targetSession.commitTransaction();
            } catch (Exception e) {
                if (targetSession != null) {
                    targetSession.rollbackTransaction();
                }
                // The rollback covers only this loop's transaction; a failure here also skips the
                // second loop.
                throw e;
            } finally {
                if (targetSession != null) {
                    targetSession.closeSession();
                }
            }
            //没有关系的可以批次处理数据
            DBSession targetSessionWithBatch = null;
            try {
                targetSessionWithBatch = targetDB.openSessionWithBatch();
                targetSessionWithBatch.beginTransaction();
                for (int i = 0; i < classList.size(); i++) {
                    Class cls = classList.get(i);
                    copyTable(decisionSession, targetSessionWithBatch, cls, true);
                    setProgress((i + 1 + classWithRelationList.size()) * 100 / classes.size());
                }
                targetSessionWithBatch.commitTransaction();
            } catch (Exception e) {
                if (targetSessionWithBatch != null) {
                    targetSessionWithBatch.rollbackTransaction();
                }
                throw e;
            } finally {
                if (targetSessionWithBatch != null) {
                    targetSessionWithBatch.closeSession();
                }
            }
        } finally {
            if (decisionSession != null) {
                decisionSession.closeSession();
            }
        }
    }

    private void truncateTables(DBContext targetDB, Set<Class> classes) throws Exception {
        //处理有关联关系得表
        //处理继承关系
        List<Class> classListWithAbstractEntity = dealWithTableRelationship(classes);
        DBSession targetSession = null;
        try {
            targetSession = targetDB.openSessionWithBatch();
            targetSession.beginTransaction();
            // Walks the ordered list backwards, so each class is deleted before the classes placed
            // ahead of it. Example: a map of A to {B} yields [B, A], so A's rows are deleted
            // first, then B's.
            for (int i = classListWithAbstractEntity.size() - 1; i >= 0; i--) {
                Class cls = classListWithAbstractEntity.get(i);
                truncateTable(targetSession, cls);
            }
            targetSession.commitTransaction();
        } catch (Exception e) {
            if (targetSession != null) {
                targetSession.rollbackTransaction();
            }
            throw e;
        } finally {
            if (targetSession != null) {
                targetSession.closeSession();
            }
        }
    }

    //将具有依赖关系的类优先加入到队列中
    private List<Class> dealWithTableRelationship(Set<Class> classes) {
        List<Class> classList = new ArrayList<Class>(classes);
        List<Class> resultList = new ArrayList<Class>();
        // Each pass places and removes at least the head class, so the loop ends once every input
        // class is in the result.
        while (classList.size() > 0) {
            Class cls = classList.get(0);
            addTableEntityClass(cls, classList, resultList);
        }
        return resultList;
    }

    /**
     * Depth first: related classes are placed before cls. A related class outside the input set is
     * still added, once, through the else branch.
     */
    private void addTableEntityClass(Class cls, List<Class> classList, List<Class> resultList) {
        Set<Class> relatedSet = getRelatedClasses(cls);
        for (Class rc : relatedSet) {
            addTableEntityClass(rc, classList, resultList);
        }
        if (classList.contains(cls)) {
            resultList.add(cls);
            classList.remove(cls);
        } else if (!resultList.contains(cls)) {
            resultList.add(cls);
        }
    }

    private Set<Class> getRelatedClasses(Class cls) {
        Set<Class> relatedClassSet = getTableRelationMap().get(cls);
        // A missing key yields an empty set, so an unrelated class recurses no further.
        return relatedClassSet == null ? new HashSet<Class>() : relatedClassSet;
    }

    /**
     * Reads cls ordered by its first id field when one exists. Example: 25000 rows come in pages
     * of 10000, 10000 and 5000, while exactly 20000 rows need a third, empty query to stop.
     */
    private void copyTable(DBSession decisionSession, DBSession targetSession, Class cls, boolean isBatchMode) throws Exception {
        int skip = 0;
        List resultList;
        try {
            do {
                // 通过第一个id字段将数据库将数据进行排序,否则可能导致数据遗漏
                String orderIndex = EntityHelper.getFirstIdFieldName(cls);
                Criteria criteria = decisionSession.createHibernateCriteria(cls).setFirstResult(skip).setMaxResults(BATCH_SIZE);
                if (!orderIndex.isEmpty()) {
                    criteria.addOrder(Order.asc(orderIndex));
                }
                resultList = criteria.list();
                decisionSession.clear();    // 查询完后清除一级缓存
                for (Object o : resultList) {
                    // Batch mode persists each loaded object; associated tables use merge, which
                    // copies state onto an instance managed by the target session.
                    if (isBatchMode) {
                        targetSession.persist(o);
                    } else {
                        targetSession.merge(o);
                    }
                }
                skip += resultList.size();
                FineLoggerFactory.getLogger().info("migrating table {} for {} lines", cls.getSimpleName(), skip);
            } while (resultList.size() == BATCH_SIZE);
        }catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // The original cause is only logged; the thrown exception carries just the class name.
            throw new Exception("migrate table " + cls.getName() + " failed");
        }
    }

    //判断实体类是否标记了关联关系,或其父类实体使用JOINED继承策略
    private boolean isAssociatedEntityTable(Class c) {
        if (c == null) {
            return false;
        }
        TableAssociation ta = (TableAssociation) c.getAnnotation(TableAssociation.class);
        if (ta != null && ta.associated()) {
            return true;
        }
        Class cc = c.getSuperclass();
        // Only the direct superclass is checked, and only when it is itself an entity.
        if (cc != null && cc.getAnnotation(Entity.class) != null) {
            Inheritance inheritance = (Inheritance) cc.getAnnotation(Inheritance.class);
            return inheritance != null && inheritance.strategy() == InheritanceType.JOINED;
        }
        return false;
    }

    private void truncateTable(DBSession targetSession, Class cls) throws Exception {
        // The fully qualified class name serves as the HQL entity name, and the bulk delete runs
        // without loading any rows.
        String tableName = cls.getName();
        targetSession.createHibernateQuery("delete from " + tableName).executeUpdate();
    }

    /**
     * 判断某一个数据库中表是否存在
     */
    private boolean checkTableExist(DBContext context, Set<Class> classes) {
        DBSession session = null;
        try {
            session = context.openSession();
            for (Class cls : classes) {
                try {
                    Criteria criteriaCount = session.createHibernateCriteria(cls);
                    criteriaCount.setProjection(Projections.rowCount());
                    // One successful count on any class returns true; a failing class is skipped
                    // and the next one tried. An empty set, or no success, gives false.
                    criteriaCount.uniqueResult();
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }
}
