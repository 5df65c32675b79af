/*
 * Adapts login lock records between the bean form that callers use and the entity form stored
 * through the session controller's login lock DAO. Writes turn a bean into an entity with
 * createEntity before passing it to the DAO. Reads turn each returned entity into a bean with
 * createBean, so callers never handle entities. Each method asks the shared session controller for
 * the DAO on every call rather than keeping its own reference.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.system.controller.LoginLockController;
import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class LoginLockControllerImpl implements LoginLockController {
    /**
     * Supplies the DAO for every operation and is set only in the constructor, so a null argument
     * makes each later call throw a NullPointerException.
     */
    private SystemSessionController sessionController = null;

    public LoginLockControllerImpl(SystemSessionController sessionController){
        this.sessionController = sessionController;
    }

    @Override
    public void add(LoginLockBean record) throws Exception {
        sessionController.getLoginLockDAO().add(record.createEntity());
    }

    @Override
    public LoginLockBean getById(String id) throws Exception {
        LoginLockEntity entity = sessionController.getLoginLockDAO().getById(id);
        // A missing id gives null rather than an exception, because createBean is only called on
        // an entity that was found.
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(LoginLockBean record) throws Exception {
        sessionController.getLoginLockDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getLoginLockDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getLoginLockDAO().remove(queryCondition);
    }

    @Override
    public List<LoginLockBean> find(QueryCondition queryCondition) throws Exception {
        List<LoginLockEntity> entities = sessionController.getLoginLockDAO().find(queryCondition);
        // Each entity found by the condition becomes one bean through createBean, converted by the
        // shared collection helper.
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<LoginLockEntity, LoginLockBean>() {
            @Override
            public LoginLockBean convert(LoginLockEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public LoginLockBean findOne(QueryCondition queryCondition) throws Exception {
        LoginLockEntity entity = sessionController.getLoginLockDAO().findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<LoginLockBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<LoginLockEntity> entityDataList = sessionController.getLoginLockDAO().findWithTotalCount(queryCondition);
        List<LoginLockBean> messages = CollectionUtil.map(entityDataList.getList(), new CollectionUtil.MapIteratee<LoginLockEntity, LoginLockBean>() {
            @Override
            public LoginLockBean convert(LoginLockEntity item) throws Exception {
                return item.createBean();
            }
        });
        // The total count is copied unchanged from the DAO result, and only the list is converted
        // into beans.
        return new DataList().list(messages).totalCount(entityDataList.getTotalCount());
    }
}
