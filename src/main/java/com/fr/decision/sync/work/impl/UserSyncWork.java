/*
 * Synchronises users from a source data model into the platform, keyed by trimmed user name. The
 * constructor collects the names of holders of the super-user custom role. Those users are skipped
 * in source rows, spared by clearDiffSource and left out of currentCount. preparePlatformData
 * loads platform users in pages of 100000. prepareSyncData builds one User per row, assigns its id
 * and runs it through UserIdChecker before storing it and attaching it to the row for later works.
 * Names whose user name, password or platform id changed collect in kickedUserNames, and over logs
 * them out.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.Strategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.check.impl.UserIdChecker;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.v10.login.controller.FineLoginController;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class UserSyncWork extends OneToOneSyncWork<User> {
    public static final int PROCESS_ORDER = 1;
    /**
     * User names of super users; they are never created, updated, cleared or counted by this work.
     */
    private Set<String> admins = new HashSet<String>();
    /**
     * Names whose sessions must end after the sync; filled by afterPrepareSyncData and needUpdate.
     */
    private Set<String> kickedUserNames = new HashSet<String>();

    public UserSyncWork(PersonnelController controller, SyncDetail detail) {
        super(controller, detail);
        List<User> superUsers;
        try {
            superUsers = controller.getUserController().findByCustomRole("super-user-custom-role", QueryFactory.create()).getList();
        }
        catch (Exception e) {
            // The constructor cannot throw a checked exception, so the lookup failure is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        for (User user : superUsers) {
            this.admins.add(user.getUserName());
        }
    }

    @Override
    public void preparePlatformData() throws Exception {
        int userCount = 0;
        int i = 0;
        while (true) {
            List<User> users = controller.find(QueryFactory.create().skip(i * 100000L).count(100000L));
            // A null page ends the loading.
            if (users == null) break;
            int count = users.size();
            if (i == 0) {
                // The cache is created from the first page's size only.
                this.platformData = CacheFactory.getUserCache(count, false);
            }
            for (User user : users) {
                // Keys are trimmed names, matching the trimmed names read from source rows.
                this.platformData.put(user.getUserName().trim(), user);
            }
            userCount += count;
            if (users.size() < 100000) break;
            ++i;
        }
        // This runs only when the first call returned null; userCount is still 0 then, so an empty
        // cache is created.
        if (this.platformData == null) {
            this.platformData = CacheFactory.getUserCache(userCount, false);
        }
    }

    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
        this.syncData = CacheFactory.getUserCache(dm.getRowCount(), this.detail.getUserIdColumn() > -1);
        // The checker sees both caches so it can compare source ids against platform ids.
        this.idChecker = new UserIdChecker(this.detail.getOperationType(), this.detail.getSourceConflictStrategy(), this.detail.getUserIdColumn() > -1, this.syncData, this.platformData);
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData rowData) throws Exception {
        int userIdIndex = this.detail.getUserIdColumn();
        int userNameIndex = this.detail.getUsernameColumn();
        int passIndex = this.detail.getPasswordColumn();
        int realNameIndex = this.detail.getRealNameColumn();
        int emailIndex = this.detail.getEmailColumn();
        int mobileIndex = this.detail.getMobileColumn();
        String userName = this.getTrimValueAt(dm, rowData.getRow(), userNameIndex);
        // super users are never touched by the sync
        if (StringUtils.isEmpty(userName) || this.admins.contains(userName)) {
            return;
        }
        User user = new User().userName(userName).enable(true).creationType(this.detail.getOperationType()).lastOperationType(this.detail.getOperationType());
        // Missing columns give empty strings. The password alone is read untrimmed.
        String realName = realNameIndex > -1 ? this.getTrimValueAt(dm, rowData.getRow(), realNameIndex) : "";
        user.realName(realName);
        user.password(passIndex > -1 ? this.getValueAt(dm, rowData.getRow(), passIndex) : "");
        user.email(emailIndex > -1 ? this.getTrimValueAt(dm, rowData.getRow(), emailIndex) : "");
        user.mobile(mobileIndex > -1 ? this.getTrimValueAt(dm, rowData.getRow(), mobileIndex) : "");
        // The id comes from the id column if there is one. Otherwise it is reused from an earlier
        // row with the same name, or else generated from the platform user, which may be null.
        if (userIdIndex > -1) {
            user.setId(this.getValueAt(dm, rowData.getRow(), userIdIndex));
        } else if (this.syncData.containsKey(userName)) {
            user.setId(this.syncData.get(userName).getId());
        } else {
            User platformUser = this.platformData.get(userName);
            user.setId(this.generateId(platformUser));
        }
        // A true result from the checker discards the row.
        if (this.idChecker.check(userName, user)) {
            return;
        }
        // The first row with a given name wins, and its password is encoded once. Later duplicates
        // are attached to their row but not stored.
        if (!this.syncData.containsKey(user.getUserName())) {
            user.setPassword(this.detail.getPasswordValidator().encode(userName, user.getPassword()));
            this.syncData.put(user.getUserName(), user);
        }
        rowData.setUser(user);
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        // The checker is null when beforePrepareSyncData never ran.
        if (this.idChecker == null) {
            return cascadeData;
        }
        this.idChecker.over();
        Map<String, String> changedIdMap = this.idChecker.getChangedPlatformIds();
        // Map keys are the changed ids and values are names; those users are both cascaded to
        // other works and kicked.
        cascadeData.setPlatformChangedIds(UserSyncWork.class, changedIdMap.keySet());
        this.kickedUserNames.addAll(changedIdMap.values());
        cascadeData.setFailedSyncIds(UserSyncWork.class, this.idChecker.getFailedIds());
        return cascadeData;
    }

    @Override
    protected boolean needUpdate(User user, User syncUser) {
        boolean needUpdate = false;
        // A rename is an update and forces a logout.
        if (!this.equal(syncUser.getUserName(), user.getUserName())) {
            this.kickedUserNames.add(user.getUserName());
            needUpdate = true;
        }
        // Under incremental update, for users of this operation type not covered by a source
        // conflict, user's fields are copied onto syncUser. Those fields then do not count as
        // differences.
        if (this.detail.getStrategy() == Strategy.INCREMENTAL_UPDATE && user.getCreationType() == this.detail.getOperationType() && !this.idChecker.getCoveredSourceConflictNames().contains(syncUser.getUserName())) {
            syncUser.setRealName(user.getRealName());
            syncUser.setPassword(user.getPassword());
            syncUser.setMobile(user.getMobile());
            syncUser.setEmail(user.getEmail());
            syncUser.setLastOperationType(user.getLastOperationType());
        } else {
            // A password change forces a logout.
            if (!this.equal(syncUser.getPassword(), user.getPassword())) {
                this.kickedUserNames.add(user.getUserName());
                needUpdate = true;
            }
            // Non-short-circuit | compares every field.
            needUpdate |= (!this.equal(syncUser.getWorkPhone(), user.getWorkPhone()) | !this.equal(syncUser.getEmail(), user.getEmail()) | !this.equal(syncUser.getRealName(), user.getRealName()) | !this.equal(syncUser.getMobile(), user.getMobile()));
        }
        // A manager's disable wins over the source: syncUser stays disabled and is marked as
        // manually changed.
        if (this.disabledByManager(user)) {
            syncUser.setEnable(false);
            syncUser.setLastOperationType(ManualOperationType.KEY);
        }
        // The enable and type fields are compared after the manager override, so the override
        // itself can count as an update.
        needUpdate |= (user.isEnable() != syncUser.isEnable() | user.getCreationType() != syncUser.getCreationType() | user.getLastOperationType() != syncUser.getLastOperationType());
        return needUpdate;
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Every user whose creation type differs from this operation type is removed, except the
        // super users.
        this.controller.remove(QueryFactory.create().addRestriction(RestrictionFactory.neq("creationType", this.detail.getOperationType())).addRestriction(RestrictionFactory.notIn("userName", this.admins)));
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // The base result is built first; logouts follow before the counts are filled in.
        SyncWorkResult syncWorkResult = super.over();
        this.kickOutUsers();
        syncWorkResult.setAddOrUpdateCount(this.increaseSuccessDataCount);
        syncWorkResult.setCurrentCount(this.currentCount());
        return syncWorkResult;
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    @Override
    protected int idColumn() {
        return this.detail.getUserIdColumn();
    }

    @Override
    protected Class<User> dataClass() {
        return User.class;
    }

    @Override
    protected RoleType roleType() {
        return RoleType.USER;
    }

    private boolean disabledByManager(User user) {
        // A user counts as disabled by a manager when disabled and either created or last changed
        // manually.
        return !user.isEnable() && (user.getCreationType() == ManualOperationType.KEY || user.getLastOperationType() == ManualOperationType.KEY);
    }

    private boolean equal(String a, String b) {
        // null and empty count as equal, so equal(null, "") is true and empty source columns do
        // not trigger updates.
        return StringUtils.isEmpty(a) && StringUtils.isEmpty(b) || Objects.equals(a, b);
    }

    private void kickOutUsers() throws Exception {
        long begin = System.currentTimeMillis();
        // CLEAR logs out every online user; otherwise only online users whose names were collected
        // are logged out.
        Set<String> users = this.detail.getSourceConflictStrategy() == SourceConflictStrategy.CLEAR ? SystemService.getInstance().getSystemOnlineUserNames() : CollectionUtil.retainAll(this.kickedUserNames, SystemService.getInstance().getSystemOnlineUserNames());
        FineLoginController.getInstance().kickOutUsers(new ArrayList<String>(users), new LoginInfoNotAvailableException());
        FineLoggerFactory.getLogger().info("kick out users over {}ms", System.currentTimeMillis() - begin);
    }

    private int currentCount() throws Exception {
        // Counts non-super users, leaving out those that are disabled while last touched by a sync
        // of this type.
        return (int)this.personnelController.getUserController().getUserCount(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.notIn("userName", this.admins), RestrictionFactory.or(RestrictionFactory.neq("lastOperationType", SyncOperationType.KEY), RestrictionFactory.eq("enable", true)))));
    }
}
