package com.fr.decision.authority.dao;

import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class ExtraPropertyDAO extends BaseDAO<ExtraPropertyEntity> {
    public ExtraPropertyDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ExtraPropertyEntity> getEntityClass() {
        return ExtraPropertyEntity.class;
    }
}
