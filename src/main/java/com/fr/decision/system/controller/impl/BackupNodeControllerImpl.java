/*
 * Implements backup-node data access by turning beans into entities on the way in and entities
 * into beans on the way out. Every call is delegated to the BackupNodeDAO held by the shared
 * SystemSessionController, and SystemContext gives callers a proxied instance.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class BackupNodeControllerImpl implements BackupNodeController {

    private SystemSessionController sessionController = null;

    public BackupNodeControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(BackupNodeBean record) throws Exception {
        // Any id the caller set is overwritten with a fresh UUID. The bean keeps the new id, so
        // the caller can read it after add returns.
        record.setId(UUIDUtil.generate());
        sessionController.getBackupNodeDAO().add(record.createEntity());
    }

    @Override
    public BackupNodeBean getById(String id) throws Exception {
        // A missing row comes back from the DAO as null and is returned as null instead of a bean.
        BackupNodeEntity entity = (BackupNodeEntity)sessionController.getBackupNodeDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(BackupNodeBean record) throws Exception {
        // No id is generated here; the entity carries the bean's current id unchanged.
        sessionController.getBackupNodeDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getBackupNodeDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getBackupNodeDAO().remove(queryCondition);
    }

    @Override
    public List<BackupNodeBean> find(QueryCondition queryCondition) throws Exception {
        List<BackupNodeEntity> entities = sessionController.getBackupNodeDAO().find(queryCondition);
        // Each entity is converted into a new bean with createBean through CollectionUtil.map.
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<BackupNodeEntity, BackupNodeBean>() {
            @Override
            public BackupNodeBean convert(BackupNodeEntity item) throws Exception {
                return item.createBean() ;
            }
        });
    }

    @Override
    public BackupNodeBean findOne(QueryCondition queryCondition) throws Exception {
        BackupNodeEntity entity = (BackupNodeEntity)sessionController.getBackupNodeDAO().findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<BackupNodeBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }
}
