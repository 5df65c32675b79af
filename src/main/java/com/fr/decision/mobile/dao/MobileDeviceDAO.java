package com.fr.decision.mobile.dao;

import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class MobileDeviceDAO extends BaseDAO<MobileDeviceEntity> {
    public MobileDeviceDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<MobileDeviceEntity> getEntityClass() {
        return MobileDeviceEntity.class;
    }
}
