/*
 * Binds each proxied data-operator call to a database session. Every method annotated with
 * DataOperatorAction gets a session opened before it runs and closed after it. DML methods also
 * get a transaction that is begun, then committed on success or rolled back on failure.
 * ProxyUtil's invocation handler drives the callbacks in the order before, then succeed or caught,
 * then finished. The only state carried between them is a per-thread start time, used to log how
 * long the call took.
 */
package com.fr.decision.base.db.transaction;

import com.fr.decision.base.util.ProxyUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.transaction.TransactionProvider;

import java.lang.reflect.Method;

public class DataOperatorMethodHooks implements ProxyUtil.MethodHooks {

    /**
     * Per-thread, so concurrent calls through the same hooks instance each time their own call; it
     * is set at the end of before and cleared in finished.
     */
    private ThreadLocal<Long> startTime = new ThreadLocal<Long>();

    private TransactionProvider transactionProvider;

    public DataOperatorMethodHooks(TransactionProvider transactionProvider) {
        this.transactionProvider = transactionProvider;
    }

    @Override
    public void before(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction dataOperatorAction = method.getAnnotation(DataOperatorAction.class);
        if (dataOperatorAction != null) {
            transactionProvider.openSession();
            FineLoggerFactory.getLogger().debug("Database session opened");
            // Query actions run in a session without a transaction, so succeed and caught skip
            // them and only the session is closed.
            if (dataOperatorAction.actionType() == DataOperatorAction.ActionType.DML) {
                transactionProvider.beginTransaction();
                FineLoggerFactory.getLogger().debug("Database session transaction began");
            }
            startTime.set(System.currentTimeMillis());
        }
    }

    @Override
    public void succeed(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction dataOperatorAction = method.getAnnotation(DataOperatorAction.class);
        if (dataOperatorAction != null && dataOperatorAction.actionType() == DataOperatorAction.ActionType.DML) {
            transactionProvider.commitTransaction();
            FineLoggerFactory.getLogger().debug("Database session transaction committed");
        }
    }

    @Override
    public void caught(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction dataOperatorAction = method.getAnnotation(DataOperatorAction.class);
        if (dataOperatorAction != null && dataOperatorAction.actionType() == DataOperatorAction.ActionType.DML) {
            transactionProvider.rollbackTransaction();
            FineLoggerFactory.getLogger().debug("Database session transaction rollback");
        }
    }

    @Override
    public void finished(Object proxy, Method method, Object[] args) throws Exception {
        DataOperatorAction dataOperatorAction = method.getAnnotation(DataOperatorAction.class);
        if (dataOperatorAction != null) {
            transactionProvider.closeSession();
            FineLoggerFactory.getLogger().debug("Database session closed");
            // Guarded because before may fail before setting the time, for example when
            // openSession throws; the handler still calls finished in that case.
            if (startTime.get() != null) {
                long time = System.currentTimeMillis() - startTime.get();
                // Removed so a pooled thread does not carry this value into its next, unrelated
                // call.
                startTime.remove();
                // Any action type other than DML is logged as a query.
                String timeTag = dataOperatorAction.actionType() == DataOperatorAction.ActionType.DML ? "DML action" : "Query action";
                FineLoggerFactory.getLogger().debug("{} using {} ms", new Object[]{timeTag, time});
            }
        }
    }
}
