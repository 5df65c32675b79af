// Stand-in for the product's core class com.fr.stable.db.dao.BaseDAO: the data access object of one entity class.
package com.fr.stable.db.dao;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * Reads and writes the entities of one class through a {@link DAOSession}: subclasses name the
 * class. Queries take a {@link QueryCondition} (restrictions, order, page).
 */
public abstract class BaseDAO<T extends BaseEntity> {

    private final DAOSession session;

    public BaseDAO(DAOSession session) {
        this.session = session;
    }

    protected abstract Class<T> getEntityClass();

    protected DAOSession getSession() {
        return session;
    }

    /**
     * Inserts the entity; an entity without id gets a random one.
     */
    public void add(T entity) throws Exception {
        session.persist(entity);
    }

    /**
     * Writes the entity's state over the stored one with the same id.
     */
    public void update(T entity) throws Exception {
        session.merge(entity);
    }

    /**
     * Inserts the entity, or updates it when its id is stored already.
     */
    public void addOrUpdate(T entity) throws Exception {
        session.merge(entity);
    }

    public void remove(String id) throws Exception {
        session.remove(id, getEntityClass());
    }

    /**
     * Removes every entity that meets the condition's restrictions.
     */
    public void remove(QueryCondition condition) throws Exception {
        session.remove(condition, getEntityClass());
    }

    public T getById(String id) throws Exception {
        return session.getById(id, getEntityClass());
    }

    public List<T> find(QueryCondition condition) throws Exception {
        return session.find(condition, getEntityClass());
    }

    /**
     * The first entity that meets the condition (in its order), or null.
     */
    public T findOne(QueryCondition condition) throws Exception {
        return session.findOne(condition, getEntityClass());
    }

    /**
     * The page the condition asks for and the number of all matching entities.
     */
    public DataList<T> findWithTotalCount(QueryCondition condition) throws Exception {
        return session.findWithTotalCount(condition, getEntityClass());
    }

    public long count(QueryCondition condition) throws Exception {
        return session.count(condition, getEntityClass());
    }

    /**
     * The given columns of the matching entities: a value per entity for one column, an
     * Object[] per entity for several.
     */
    public List<Object> findInProjection(QueryCondition condition, String... columns) throws Exception {
        return session.findInProjection(condition, getEntityClass(), columns);
    }
}
