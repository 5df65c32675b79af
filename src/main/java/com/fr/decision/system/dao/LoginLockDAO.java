package com.fr.decision.system.dao;

import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class LoginLockDAO extends BaseDAO<LoginLockEntity> {
    public LoginLockDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<LoginLockEntity> getEntityClass() {
        return LoginLockEntity.class;
    }
}
