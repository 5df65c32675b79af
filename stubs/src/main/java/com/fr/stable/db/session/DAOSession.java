// Stand-in for the product's core class com.fr.stable.db.session.DAOSession: the DAOs' access to the current thread's session.
package com.fr.stable.db.session;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * What the DAOs work through. Each call runs on the session the current thread opened through
 * the {@link DAOSessionStore}. Without one, the call opens a session just for itself; a write
 * without a transaction runs in a transaction of its own that is committed at once.
 */
public class DAOSession {

    private final DAOSessionStore store;

    DAOSession(DAOSessionStore store) {
        this.store = store;
    }

    public <T> T getById(String id, Class<T> entityClass) throws Exception {
        return run(false, session -> session.getById(id, entityClass));
    }

    public <T> List<T> find(QueryCondition condition, Class<T> entityClass) throws Exception {
        return run(false, session -> session.find(condition, entityClass));
    }

    public <T> T findOne(QueryCondition condition, Class<T> entityClass) throws Exception {
        return run(false, session -> session.findOne(condition, entityClass));
    }

    public <T> DataList<T> findWithTotalCount(QueryCondition condition, Class<T> entityClass) throws Exception {
        return run(false, session -> session.findWithTotalCount(condition, entityClass));
    }

    public long count(QueryCondition condition, Class<?> entityClass) throws Exception {
        return run(false, session -> session.count(condition, entityClass));
    }

    public List<Object> findInProjection(QueryCondition condition, Class<?> entityClass, String... columns) throws Exception {
        return run(false, session -> session.findInProjection(condition, entityClass, columns));
    }

    public void persist(Object entity) throws Exception {
        run(true, session -> {
            session.persist(entity);
            return null;
        });
    }

    public Object merge(Object entity) throws Exception {
        return run(true, session -> session.merge(entity));
    }

    public void remove(String id, Class<?> entityClass) throws Exception {
        run(true, session -> {
            session.remove(id, entityClass);
            return null;
        });
    }

    public void remove(QueryCondition condition, Class<?> entityClass) throws Exception {
        run(true, session -> {
            session.remove(condition, entityClass);
            return null;
        });
    }

    private <R> R run(boolean write, Operation<R> operation) throws Exception {
        DBSession session = store.currentSession();
        if (session != null) {
            if (write && !session.isTransactionActive()) {
                return inTransaction(session, operation);
            }
            return operation.run(session);
        }
        store.openSession();
        try {
            session = store.currentSession();
            return write ? inTransaction(session, operation) : operation.run(session);
        } finally {
            store.closeSession();
        }
    }

    private static <R> R inTransaction(DBSession session, Operation<R> operation) throws Exception {
        session.beginTransaction();
        try {
            R result = operation.run(session);
            session.commitTransaction();
            return result;
        } catch (Exception | Error e) {
            session.rollbackTransaction();
            throw e;
        }
    }

    private interface Operation<R> {
        R run(DBSession session) throws Exception;
    }
}
