/*
 * Binds the generic base DAO to InternationalEntity by supplying the entity class that the
 * inherited BaseDAO methods work with.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.InternationalEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class InternationalDAO extends BaseDAO<InternationalEntity> {
    public InternationalDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<InternationalEntity> getEntityClass() {
        return InternationalEntity.class;
    }
}
