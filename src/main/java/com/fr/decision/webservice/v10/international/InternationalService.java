/*
 * Manages translation records. It reads per-locale key-value maps from InternationalCache and
 * adds, updates and removes InternationalBean records through the international controller in
 * SystemContext. A single instance is created lazily by getInstance.
 */
package com.fr.decision.webservice.v10.international;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.InternationalBean;
import com.fr.decision.webservice.v10.international.cache.InternationalCache;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InternationalService {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile InternationalService instance = null;

    public static InternationalService getInstance() {
        if (instance == null) {
            synchronized (InternationalService.class) {
                if (instance == null) {
                    instance = new InternationalService();
                }
            }
        }

        return instance;
    }

    private InternationalService() {
    }

    public Map<String, String> getMapByLocale(Locale locale) {
        try {
            // Any failure is logged and turned into an empty map, so callers get no entries
            // instead of an exception.
            return InternationalCache.KEY.get(locale);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            return new HashMap<String, String>();
        }
    }

    public List<InternationalBean> getAllRecords() throws Exception {
        return SystemContext.getInstance().getInternationalController().find(QueryFactory.create());
    }

    public void addRecord(InternationalBean bean) throws Exception {
        // A bean without an id gets a generated UUID before it is stored, so the caller's bean
        // holds the new id afterwards.
        if (StringUtils.isEmpty(bean.getId())) {
            bean.setId(UUIDUtil.generate());
        }
        SystemContext.getInstance().getInternationalController().add(bean);
    }

    public void addRecords(InternationalBean[] beans) throws Exception {
        for (InternationalBean bean : beans) {
            addRecord(bean);
        }
    }

    public void updateRecord(InternationalBean bean) throws Exception {
        InternationalBean oldBean = SystemContext.getInstance().getInternationalController().getById(bean.getId());
        // Only value, language, key and description are copied onto the stored record. If no
        // record has this id, nothing is written and no error is raised.
        if (oldBean != null) {
            oldBean.setValue(bean.getValue());
            oldBean.setLanguage(bean.getLanguage());
            oldBean.setKey(bean.getKey());
            oldBean.setDescription(bean.getDescription());
            SystemContext.getInstance().getInternationalController().update(oldBean);
        }
    }

    public void editRecords(InternationalBean[] beans) throws Exception {
        for (InternationalBean bean : beans) {
            // An empty id means a new record: a bean with id "" is added with a fresh UUID, while
            // a bean with an id is updated. An id that matches no record is skipped without error.
            if (StringUtils.isEmpty(bean.getId())) {
                //新建
                addRecord(bean);
            } else {
                //更新
                updateRecord(bean);
            }
        }
    }

    public void removeRecord(Set<String> keys) throws Exception {
        // Deletes by key, so every record that shares one of the keys is removed, whatever its
        // language.
        SystemContext.getInstance().getInternationalController().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("key", keys)));
    }

    public void removeAllRecord() throws Exception {
        SystemContext.getInstance().getInternationalController().remove(QueryFactory.create().addRestriction(RestrictionFactory.neq("id", null)));
    }

}
