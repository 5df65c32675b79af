/*
 * Controller for mobile device records that passes each operation straight to the DAO given at
 * construction. Only add does extra work: it assigns a generated UUID when the record arrives
 * without an id, so records stored through this controller always carry an id.
 */
package com.fr.decision.mobile.controller.impl;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.mobile.controller.MobileDeviceController;
import com.fr.decision.mobile.dao.MobileDeviceDAO;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class MobileDeviceControllerImpl implements MobileDeviceController {
    /**
     * Set once in the constructor; every method dereferences it, so it must not be null.
     */
    private MobileDeviceDAO dao;

    public MobileDeviceControllerImpl(MobileDeviceDAO dao) {
        this.dao = dao;
    }

    @Override
    public void add(MobileDeviceEntity record) throws Exception {
        // Only a null id triggers generation; an empty string or a caller-supplied id is stored as
        // given, so duplicate ids are left to the DAO.
        if (record.getId() == null) {
            record.setId(UUIDUtil.generate());
        }
        dao.add(record);
    }

    @Override
    public MobileDeviceEntity getById(String id) throws Exception {
        return dao.getById(id);
    }

    @Override
    public void update(MobileDeviceEntity record) throws Exception {
        dao.update(record);
    }

    @Override
    public void remove(String id) throws Exception {
        dao.remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        dao.remove(queryCondition);
    }

    @Override
    public List<MobileDeviceEntity> find(QueryCondition queryCondition) throws Exception {
        return dao.find(queryCondition);
    }

    @Override
    public MobileDeviceEntity findOne(QueryCondition queryCondition) throws Exception {
        return dao.findOne(queryCondition);
    }

    @Override
        public DataList<MobileDeviceEntity> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return dao.findWithTotalCount(queryCondition);
    }

    /**
     * The name differs from the DAO method: getCount delegates to dao.count.
     */
    @Override
    public long getCount(QueryCondition queryCondition) throws Exception {
        return dao.count(queryCondition);
    }
}
