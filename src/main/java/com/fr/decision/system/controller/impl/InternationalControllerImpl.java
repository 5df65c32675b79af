/*
 * Implements data access for translated entries over the InternationalDAO of the shared
 * SystemSessionController, converting beans and entities at each boundary. Besides the usual
 * operations, it returns a page together with a total count. It also builds a key-to-value map for
 * one locale by querying the language column and folding the resulting beans into a HashMap.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.InternationalBean;
import com.fr.decision.system.controller.InternationalController;
import com.fr.decision.system.entity.InternationalEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InternationalControllerImpl implements InternationalController {

    private SystemSessionController sessionController = null;

    public InternationalControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(final InternationalBean internationalBean) throws Exception {
        // Unlike the backup-node and favorite controllers, this add generates no id; the entity
        // gets whatever id the bean already holds.
        sessionController.getInternationalDAO().add(internationalBean.createEntity());
    }

    @Override
    public InternationalBean getById(String id) throws Exception {
        InternationalEntity entity = (InternationalEntity) sessionController.getInternationalDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(final InternationalBean internationalBean) throws Exception {
        sessionController.getInternationalDAO().update(internationalBean.createEntity());
    }

    @Override
    public void remove(final String id) throws Exception {
        sessionController.getInternationalDAO().remove(id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getInternationalDAO().remove(queryCondition);
    }

    @Override
    public List<InternationalBean> find(final QueryCondition queryCondition) throws Exception {
        List<InternationalEntity> entities = sessionController.getInternationalDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<InternationalEntity, InternationalBean>() {
            @Override
            public InternationalBean convert(InternationalEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public InternationalBean findOne(final QueryCondition queryCondition) throws Exception {
        InternationalEntity entity = (InternationalEntity) sessionController.getInternationalDAO().findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<InternationalBean> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The total count is copied unchanged from the DAO result rather than recomputed from the
        // converted list, so it stays whatever the DAO reports for the condition.
        DataList<InternationalEntity> entityDataList = sessionController.getInternationalDAO().findWithTotalCount(queryCondition);
        List<InternationalBean> beans = CollectionUtil.map(entityDataList.getList(), new CollectionUtil.MapIteratee<InternationalEntity, InternationalBean>() {
            @Override
            public InternationalBean convert(InternationalEntity item) throws Exception {
                return item.createBean();
            }
        });
        return new DataList<InternationalBean>().list(beans).totalCount(entityDataList.getTotalCount());
    }

    @Override
    public Map<String, String> findMapByLocale(Locale locale) throws Exception {
        // A locale with no rows yields an empty map, not null.
        Map<String, String> result = new HashMap<String, String>();

        // Matches on locale.toString(), so Locale.SIMPLIFIED_CHINESE queries "zh_CN" and
        // Locale.ENGLISH queries "en"; rows stored as "zh_CN" are not found for a plain "zh"
        // locale. A null locale throws NullPointerException here.
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("language", locale.toString()));

        // this.find is a direct call on the implementation, so it does not pass through the proxy
        // again and runs within whatever the proxy set up for findMapByLocale.
        List<InternationalBean> list = this.find(queryCondition);
        for (InternationalBean bean : list) {
            // When two rows share a key, the one reached later overwrites the earlier value.
            result.put(bean.getKey(), bean.getValue());
        }
        return result;
    }
}
