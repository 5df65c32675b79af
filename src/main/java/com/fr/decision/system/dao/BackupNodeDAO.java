package com.fr.decision.system.dao;

import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class BackupNodeDAO extends BaseDAO<BackupNodeEntity> {
    public BackupNodeDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<BackupNodeEntity> getEntityClass() {
        return BackupNodeEntity.class;
    }
}
