/*
 * Extends the base DAO for MessageEntity with overloads that take an explicit entity class. This
 * lets the same session read and write the class records that share ids with the base messages.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.message.AbstractMessageEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class MessageDAO extends BaseDAO<MessageEntity>{

    public MessageDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<MessageEntity> getEntityClass() {
        return MessageEntity.class;
    }

    /**
     * Reads by id from the given class rather than from the DAO's own entity type.
     */
    public AbstractMessageEntity getById(String id, Class<? extends AbstractMessageEntity> clazz) throws Exception {
        return getSession().getById(id, clazz);
    }

    /**
     * Saves changes through the session's merge and accepts any message entity type.
     */
    public void update(AbstractMessageEntity record) throws Exception {
        getSession().merge(record);
    }

    public void add(AbstractMessageEntity record) throws Exception {
        getSession().persist(record);
    }


    @SuppressWarnings("unchecked")
    public void remove(String id, Class<? extends AbstractMessageEntity> clazz) throws Exception {
        // Deletes the records of the given class that match an id-equality condition.
        getSession().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id",id)), clazz);
    }

    public List<? extends AbstractMessageEntity> find(QueryCondition queryCondition, Class<? extends AbstractMessageEntity> clazz) throws Exception {
        return getSession().find(queryCondition, clazz);
    }
}
