package com.fr.decision.system.dao;

import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class FavoriteEntryDAO extends BaseDAO<FavoriteEntryEntity> {
    public FavoriteEntryDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<FavoriteEntryEntity> getEntityClass() {
        return FavoriteEntryEntity.class;
    }
}
