/*
 * Implements login-record data access over the LoginDetailInfoDAO of the shared
 * SystemSessionController, converting beans to entities for writes and entities to beans for
 * reads. It also looks up one record per user by building a filtered, sorted query and reusing
 * find.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.decision.system.controller.LoginDetailInfoController;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class LoginDetailInfoControllerImpl implements LoginDetailInfoController {

    private SystemSessionController sessionController = null;

    public LoginDetailInfoControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(LoginDetailInfo record) throws Exception {
        // No id is generated here, unlike the backup-node and favorite controllers; the entity
        // carries the bean's id as given.
        sessionController.getLoginDetailInfoDAO().add(record.createEntity());
    }

    @Override
    public LoginDetailInfo getById(String id) throws Exception {
        LoginDetailInfoEntity entity = (LoginDetailInfoEntity) sessionController.getLoginDetailInfoDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(LoginDetailInfo record) throws Exception {
        sessionController.getLoginDetailInfoDAO().update(record.createEntity());
    }

    @Override
    public void remove(String id) throws Exception {
        sessionController.getLoginDetailInfoDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getLoginDetailInfoDAO().remove(queryCondition);
    }

    @Override
    public List<LoginDetailInfo> find(QueryCondition queryCondition) throws Exception {
        List<LoginDetailInfoEntity> entities = sessionController.getLoginDetailInfoDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<LoginDetailInfoEntity, LoginDetailInfo>() {
            @Override
            public LoginDetailInfo convert(LoginDetailInfoEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public LoginDetailInfo findOne(QueryCondition queryCondition) throws Exception {
        // A missing row gives null; otherwise a new bean built from the entity.
        LoginDetailInfoEntity loginDetailInfoEntity = (LoginDetailInfoEntity) sessionController.getLoginDetailInfoDAO().findOne(queryCondition);
        if(loginDetailInfoEntity==null){
            return null;
        }else{
            return loginDetailInfoEntity.createBean();
        }
    }

    @Override
    public DataList<LoginDetailInfo> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return null;
    }

    @Override
    public LoginDetailInfo findLatestByUserId(String userId) throws Exception {
        // Filters on userId, sorts on time with the flag true, and applies skip(0) and count(1).
        // It calls this.find directly, so inside a proxied call it does not pass through the hooks
        // a second time.
        List<LoginDetailInfo> loginDetailInfoList = this.find(QueryFactory.create()
                .skip(0).count(1).addSort("time", true).addRestriction(RestrictionFactory.eq("userId", userId)));
        // A null or empty list, for example for a user with no matching rows, returns null instead
        // of failing on get(0); otherwise only the first element is used.
        if (loginDetailInfoList == null || loginDetailInfoList.isEmpty()) {
            return null;
        }
        return loginDetailInfoList.get(0);
    }
}
