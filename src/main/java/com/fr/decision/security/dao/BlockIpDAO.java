package com.fr.decision.security.dao;

import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class BlockIpDAO extends BaseDAO<BlockIpEntity> {
    public BlockIpDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<BlockIpEntity> getEntityClass() {
        return BlockIpEntity.class;
    }
}
