package com.fr.decision.authority.dao;

import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class DepRoleDAO extends BaseDAO<DepRoleEntity> {
    public DepRoleDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DepRoleEntity> getEntityClass() {
        return DepRoleEntity.class;
    }
}
