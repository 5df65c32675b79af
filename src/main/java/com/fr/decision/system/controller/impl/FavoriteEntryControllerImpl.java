/*
 * Implements data access for favorite entries as a thin bean-to-entity layer over the
 * FavoriteEntryDAO of the shared SystemSessionController. Writes convert the bean with
 * createEntity; reads convert each entity back with createBean. Callers reach it through the proxy
 * built in SystemContext.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.system.controller.FavoriteEntryController;
import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class FavoriteEntryControllerImpl implements FavoriteEntryController {

    private SystemSessionController sessionController = null;

    public FavoriteEntryControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(FavoriteEntryBean record) throws Exception {
        // A new UUID replaces whatever id the bean had, and it is written back into the bean
        // itself, so after add the caller's object holds the stored id.
        record.setId(UUIDUtil.generate());
        sessionController.getFavoriteEntryDAO().add(record.createEntity());
    }

    @Override
    public FavoriteEntryBean getById(String id) throws Exception {
        // Returns null when the DAO finds no row with this id; otherwise a new bean built from the
        // entity.
        FavoriteEntryEntity entryEntity = (FavoriteEntryEntity)sessionController.getFavoriteEntryDAO().getById(id);
        return entryEntity != null ? entryEntity.createBean() : null;
    }

    @Override
    public void update(FavoriteEntryBean record) throws Exception {
        // Relies on the bean already holding an id, since update assigns none.
        sessionController.getFavoriteEntryDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getFavoriteEntryDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // Delegates the condition unchanged to the DAO.
        sessionController.getFavoriteEntryDAO().remove(queryCondition);
    }

    @Override
    public List<FavoriteEntryBean> find(QueryCondition queryCondition) throws Exception {
        List<FavoriteEntryEntity> entities = sessionController.getFavoriteEntryDAO().find(queryCondition);
        // Builds the result by calling createBean on every entity the DAO returns.
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<FavoriteEntryEntity, FavoriteEntryBean>() {
            @Override
            public FavoriteEntryBean convert(FavoriteEntryEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public FavoriteEntryBean findOne(QueryCondition queryCondition) throws Exception {
        FavoriteEntryEntity entryEntity = (FavoriteEntryEntity) sessionController.getFavoriteEntryDAO().findOne(queryCondition);
        return entryEntity != null ? entryEntity.createBean() : null;
    }

    @Override
    public DataList<FavoriteEntryBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }
}
