// Stand-in for the product's core class com.fr.stable.db.session.DBSession: one Hibernate session on a database.
package com.fr.stable.db.session;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.Transaction;
import com.fr.third.org.hibernate.jdbc.Work;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One session of the relocated Hibernate on a database, with at most one transaction at a time.
 * The DAO operations turn a {@link QueryCondition} into a parameterised HQL query on the entity.
 * Not for use by several threads at once.
 */
public class DBSession {

    private static final int DELETE_CHUNK = 500;

    private final Session session;
    private final Runnable onClose;
    private Transaction transaction;
    private boolean closed = false;

    /**
     * @param session the opened Hibernate session
     * @param onClose run once when this session is closed (the owner's bookkeeping)
     */
    public DBSession(Session session, Runnable onClose) {
        this.session = session;
        this.onClose = onClose;
    }

    public void beginTransaction() {
        if (isTransactionActive()) {
            throw new IllegalStateException("A transaction is already active in this session");
        }
        transaction = session.beginTransaction();
    }

    public void commitTransaction() {
        if (!isTransactionActive()) {
            throw new IllegalStateException("No active transaction to commit");
        }
        try {
            transaction.commit();
        } finally {
            transaction = null;
        }
    }

    /**
     * Rolls back the active transaction, if any, and forgets the session's loaded objects.
     */
    public void rollbackTransaction() {
        if (isTransactionActive()) {
            try {
                transaction.rollback();
            } finally {
                transaction = null;
                if (session.isOpen()) {
                    session.clear();
                }
            }
        }
    }

    public boolean isTransactionActive() {
        return transaction != null && transaction.isActive();
    }

    /**
     * Closes the session; an unfinished transaction is rolled back. Closing twice does nothing.
     */
    public void closeSession() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            rollbackTransaction();
        } finally {
            try {
                if (session.isOpen()) {
                    session.close();
                }
            } finally {
                if (onClose != null) {
                    onClose.run();
                }
            }
        }
    }

    public Criteria createHibernateCriteria(Class entityClass) {
        return session.createCriteria(entityClass);
    }

    public com.fr.third.org.hibernate.query.Query createHibernateQuery(String hql) {
        return session.createQuery(hql);
    }

    public void doWork(Work work) {
        session.doWork(work);
    }

    /**
     * Forgets all loaded objects (first-level cache).
     */
    public void clear() {
        session.clear();
    }

    public void persist(Object entity) {
        assignId(entity);
        session.persist(entity);
    }

    public Object merge(Object entity) {
        assignId(entity);
        return session.merge(entity);
    }

    /**
     * Sets the JDBC batch size of this session's writes.
     */
    public void setBatchSize(int size) {
        session.setJdbcBatchSize(size);
    }

    public <T> T getById(String id, Class<T> entityClass) {
        if (id == null) {
            return null;
        }
        return session.get(entityClass, id);
    }

    public <T> List<T> find(QueryCondition condition, Class<T> entityClass) {
        return select(condition, entityClass, entityClass, null, true);
    }

    public <T> T findOne(QueryCondition condition, Class<T> entityClass) {
        HqlBuilder builder = new HqlBuilder();
        String alias = builder.newAlias();
        String hql = "select " + alias + " " + builder.from(entityClass, restriction(condition), alias)
                + (condition == null ? "" : builder.orderBy(condition, alias));
        com.fr.third.org.hibernate.query.Query<T> query = builder.bind(session.createQuery(hql, entityClass));
        if (condition != null && condition.getSkip() > 0) {
            query.setFirstResult(toInt(condition.getSkip()));
        }
        query.setMaxResults(1);
        List<T> list = query.list();
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> DataList<T> findWithTotalCount(QueryCondition condition, Class<T> entityClass) {
        List<T> list = find(condition, entityClass);
        long total;
        if (condition == null || (condition.getSkip() <= 0 && (condition.getCount() <= 0 || list.size() < condition.getCount()))) {
            total = list.size();
        } else {
            total = count(condition, entityClass);
        }
        return new DataList<T>().list(list).totalCount(total);
    }

    public long count(QueryCondition condition, Class<?> entityClass) {
        HqlBuilder builder = new HqlBuilder();
        String alias = builder.newAlias();
        String hql = "select count(" + alias + ") " + builder.from(entityClass, restriction(condition), alias);
        Number number = builder.bind(session.createQuery(hql, Long.class)).uniqueResult();
        return number == null ? 0 : number.longValue();
    }

    /**
     * The values of the given columns of the matching rows: one value per row for one column,
     * an Object[] per row for several.
     */
    public List<Object> findInProjection(QueryCondition condition, Class<?> entityClass, String... columns) {
        if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException("No column to select");
        }
        return select(condition, entityClass, Object.class, columns, true);
    }

    public void remove(String id, Class<?> entityClass) {
        Object entity = getById(id, entityClass);
        if (entity != null) {
            session.delete(entity);
        }
    }

    /**
     * Deletes every matching entity, one by one so that inheritance and cascades are honoured.
     */
    public void remove(QueryCondition condition, Class<?> entityClass) {
        List<?> list = select(condition, entityClass, entityClass, null, false);
        int n = 0;
        for (Object entity : list) {
            session.delete(entity);
            if (++n % DELETE_CHUNK == 0) {
                session.flush();
            }
        }
    }

    private <R> List<R> select(QueryCondition condition, Class<?> entityClass, Class<R> resultClass, String[] columns, boolean paged) {
        HqlBuilder builder = new HqlBuilder();
        String alias = builder.newAlias();
        StringBuilder hql = new StringBuilder();
        if (columns != null) {
            hql.append("select ");
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    hql.append(", ");
                }
                hql.append(builder.property(alias, columns[i]));
            }
            hql.append(' ');
        } else {
            hql.append("select ").append(alias).append(' ');
        }
        hql.append(builder.from(entityClass, restriction(condition), alias));
        if (condition != null) {
            hql.append(builder.orderBy(condition, alias));
        }
        com.fr.third.org.hibernate.query.Query<R> query;
        if (columns == null) {
            query = builder.bind(session.createQuery(hql.toString(), resultClass));
        } else {
            @SuppressWarnings("unchecked")
            com.fr.third.org.hibernate.query.Query<R> q = session.createQuery(hql.toString());
            query = builder.bind(q);
        }
        if (paged && condition != null) {
            if (condition.getSkip() > 0) {
                query.setFirstResult(toInt(condition.getSkip()));
            }
            if (condition.getCount() > 0) {
                query.setMaxResults(toInt(condition.getCount()));
            }
        }
        return new ArrayList<R>(query.list());
    }

    private static com.fr.stable.query.restriction.Restriction restriction(QueryCondition condition) {
        return condition == null ? null : condition.getRestriction();
    }

    private static int toInt(long value) {
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    private static void assignId(Object entity) {
        if (entity instanceof BaseEntity && ((BaseEntity) entity).getId() == null) {
            ((BaseEntity) entity).setId(UUID.randomUUID().toString());
        }
    }
}
