/*
 * Manages login lock records through the system login-lock controller, and keeps those records
 * consistent with the lock configuration. Settings changes clear records that no longer apply
 * before the new config is written. Other methods look up, page through, add, update and remove
 * records, either by record id, by user id, or by lock object and value. A lock object of "ip" is
 * matched on its stored value; any other lock object is matched on the user id alone.
 */
package com.fr.decision.webservice.v10.login.lock;

import com.fr.decision.authority.data.User;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LoginLockService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LoginLockService instance = null;

    public static LoginLockService getInstance() {
        if (instance == null) {
            synchronized (LoginLockService.class) {
                if (instance == null) {
                    instance = new LoginLockService();
                }
            }
        }
        return instance;
    }

    /**
     * Expects the "lock" value, when present, to be a Boolean, since it is cast before use.
     */
    public void setLoginLockSetting(Map<String, Object> setting) throws Exception {
        LoginLockConfig config = LoginLockConfig.getInstance();
        Object lockObject = setting.get("lockObject");
        Object lock = setting.get("lock");
        // Runs only when lock is supplied, differs from the current config and is false, that is
        // when locking is being switched off; it then asks the controller to remove records
        // matching an or-restriction with no terms.
        if (lock != null && !ComparatorUtils.equals(lock, config.isLock()) && !(Boolean) lock) {
            SystemContext.getInstance().getLoginLockController().remove(QueryFactory.create().addRestriction(RestrictionFactory.or()));
        }
        // Must run before setConfigValue below, because it reads the old lock object from config
        // to remove the records stored under it.
        if (lockObject != null && !ComparatorUtils.equals(lockObject, config.getLockObject())) {
            unlockByLockObject(config.getLockObject());
        }
        WebServiceUtils.setConfigValue(LoginLockConfig.getInstance(), setting);

    }

    public LoginLockBean getLockObjectByUserId(String userId) throws Exception {
        return SystemContext.getInstance().getLoginLockController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    /**
     * Null or empty ids do nothing, so no query or removal is issued.
     */
    public void unlockByIds(List<String> ids) throws Exception {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // The HashSet drops duplicate ids; the same condition is reused for the removal below.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<>(ids)));
        List<LoginLockBean> loginLockBeans = SystemContext.getInstance().getLoginLockController().find(condition);
        // Writes one unlock operation record per lock, with the owner's user name, before removal,
        // while the records can still be found.
        for (LoginLockBean loginLockBean : loginLockBeans) {
            User user = UserService.getInstance().getUserByUserId(loginLockBean.getUserId());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-Basic_Login", "Dec-System_Login_Lock", "Dec-System_Login_Unlock", user.getUserName()));
        }
        SystemContext.getInstance().getLoginLockController().remove(condition);
    }

    public void unlockByUserId(String userId) throws Exception {
        SystemContext.getInstance().getLoginLockController().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
    }

    public void unlockByLockObject(String lockObject) throws Exception {
        SystemContext.getInstance().getLoginLockController().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("lockObject", lockObject)));
    }

    /**
     * Page is 1-based: page 3 with count 20 skips 40 records and returns up to 20.
     */
    public DataList<LoginLockBean> getLoginLockList(int page, long count, String search) throws Exception {
        QueryCondition condition = QueryFactory.create().addSort("lockTime", true).count(count).skip((page - 1) * count);

        List<Restriction> restrictions = new ArrayList<>();
        // Only records for the currently configured lock object are listed.
        restrictions.add(RestrictionFactory.eq("lockObject", LoginLockConfig.getInstance().getLockObject()));
        if (StringUtils.isNotEmpty(search)) {
            restrictions.add(RestrictionFactory.like("lockObjectValue", search));
        }
        // Keeps only locks whose unlockTime is still in the future, so expired locks are not
        // shown.
        restrictions.add(RestrictionFactory.gt("unlockTime", new Date()));
        condition.addRestriction(RestrictionFactory.and(restrictions));
        return SystemContext.getInstance().getLoginLockController().findWithTotalCount(condition);
    }

    /**
     * For "ip" the userId is ignored; for any other lock object lockObjectValue is ignored.
     */
    public LoginLockBean getLoginLockObject(String userId, String lockObject, String lockObjectValue) throws Exception {
        if (ComparatorUtils.equals(lockObject, "ip")) {
            return SystemContext.getInstance().getLoginLockController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.eq("lockObject", "ip"), RestrictionFactory.eq("lockObjectValue", lockObjectValue))));
        } else {
            return SystemContext.getInstance().getLoginLockController().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
        }
    }

    public void addLockObject(LoginLockBean bean) throws Exception {
        SystemContext.getInstance().getLoginLockController().add(bean);
    }

    public void updateLockObject(LoginLockBean bean) throws Exception {
        SystemContext.getInstance().getLoginLockController().update(bean);
    }

    /**
     * Uses the same matching rules as getLoginLockObject, so it removes the record that method
     * would find.
     */
    public void unlockObject(String userId, String lockObject, String lockObjectValue) throws Exception {
        if (ComparatorUtils.equals(lockObject, "ip")) {
            SystemContext.getInstance().getLoginLockController().remove(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.eq("lockObject", "ip"), RestrictionFactory.eq("lockObjectValue", lockObjectValue))));
        } else {
            SystemContext.getInstance().getLoginLockController().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId)));
        }
    }
}
