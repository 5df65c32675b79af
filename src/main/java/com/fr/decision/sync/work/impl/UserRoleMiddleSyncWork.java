/*
 * Synchronises user-to-role links, for department roles and custom roles, between a source data
 * model and the platform. The platform's existing links are loaded page by page into
 * platformUserRoles, and each source row's user and role ids go into two sync caches. After that,
 * both sides are pruned by the ids that other sync works reported as changed or failed.
 * addOrUpdate connects links that are in the source but not on the platform, and delete
 * disconnects platform links that the source no longer holds. preparePlatformData and
 * beforePrepareSyncData must run first, because later steps read the caches they create, and over
 * closes all three caches.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.decision.sync.cache.OneToManyCache;
import com.fr.decision.sync.data.Role;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.general.data.DataModel;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class UserRoleMiddleSyncWork extends AbstractSyncWork {
    /**
     * Returned by processOrder; UserSyncWork uses 1, so user rows are prepared before this work
     * reads row.getUser().
     */
    public static final int PROCESS_ORDER = 6;
    /**
     * Platform side: user id to the Role entries (role id plus role type) that user already holds.
     */
    private OneToManyCache<String, Role> platformUserRoles;
    /**
     * Source side: user id to department-role ids taken from row.getDepRoleId().
     */
    private OneToManyCache<String, String> syncUserDepRoles;
    /**
     * Source side: user id to custom-role ids taken from the row's custom role.
     */
    private OneToManyCache<String, String> syncUserCustomRoles;

    public UserRoleMiddleSyncWork(PersonnelController controller, SyncDetail detail) {
        super(controller, detail);
    }

    @Override
    public void checkPlatformDirtyData() throws Exception {
        personnelController.checkUserRole();
    }

    @Override
    public void preparePlatformData() throws Exception {
        // read the platform's user-role relations page by page
        int i = 0;
        while (true) {
            // Pages of 100000 links; page i starts at offset i * 100000, so i = 2 reads from
            // 200000.
            List<UserRoleMiddle> userRoleMiddles = personnelController.findUserRoleMiddle(i * 100000, 100000);
            if (i == 0) {
                // The cache is created once, sized by the first page only. The flag is true if any
                // role, department or post id column is configured (index > -1). The
                // non-short-circuit | gives the same result as ||.
                platformUserRoles = CacheFactory.getPlatformUserRoleCache(userRoleMiddles.size(), detail.getRoleIdColumn() > -1 | detail.getDepartmentIdColumn() > -1 | detail.getPostIdColumn() > -1);
            }
            for (UserRoleMiddle userRoleMiddle : userRoleMiddles) {
                Role role = new Role(userRoleMiddle.getRoleId(), userRoleMiddle.getRoleType().toInteger());
                platformUserRoles.put(userRoleMiddle.getUserId(), role);
            }
            // A short page ends the loop. If there are exactly 200000 links, pages 0 and 1 are
            // full and an empty page 2 stops it.
            if (userRoleMiddles.size() < 100000) {
                break;
            }
            ++i;
        }
    }

    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
        super.beforePrepareSyncData(dm);
        // Custom-role links depend on the role id column, and department-role links on the post or
        // department column.
        this.syncUserCustomRoles = CacheFactory.getSyncUserRolesCache(dm.getRowCount(), detail.getRoleIdColumn() > -1);
        this.syncUserDepRoles = CacheFactory.getSyncUserRolesCache(dm.getRowCount(), detail.getPostIdColumn() > -1 || detail.getDepartmentIdColumn() > -1);
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData row) throws Exception {
        // Rows that UserSyncWork rejected carry no user and contribute no links.
        if (row.getUser() != null) {
            if (row.getCustomRole() != null) {
                this.syncUserCustomRoles.put(row.getUser().getId(), row.getCustomRole().getId());
            }
            if (StringUtils.isNotEmpty(row.getDepRoleId())) {
                this.syncUserDepRoles.put(row.getUser().getId(), row.getDepRoleId());
            }
        }
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        // Platform links are pruned by platform-changed ids, then source links by failed ids,
        // before addOrUpdate and delete compare the two.
        cascadePlatformUserRoles(cascadeData);
        cascadeSyncUserRoles(cascadeData);
        return cascadeData;
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData cascadeData) throws Exception {
        Set<String> deletedUsers = cascadeData.getDeletedIds(UserSyncWork.class);
        Set<String> deletedDepRoles = cascadeData.getDeletedIds(DepRoleSyncWork.class);
        Set<String> deletedCustomRoles = cascadeData.getDeletedIds(CustomRoleSyncWork.class);
        Set<String> otherSourceUsers = cascadeData.getOtherSourceIds(UserSyncWork.class);
        Set<String> otherSourceCustomRoles = cascadeData.getOtherSourceIds(CustomRoleSyncWork.class);
        Set<String> otherSourceDepRoles = cascadeData.getOtherSourceIds(DepRoleSyncWork.class);
        // Without COVER and with nothing deleted upstream there is nothing to reconcile, so the
        // caches stay untouched.
        if (detail.getSourceConflictStrategy() != SourceConflictStrategy.COVER && deletedUsers.isEmpty() && deletedDepRoles.isEmpty() && deletedCustomRoles.isEmpty()) {
            return cascadeData;
        }
        for (String user : platformUserRoles.keySet()) {
            if (deletedUsers.contains(user)) continue;
            for (Role role : platformUserRoles.get(user)) {
                RoleType roleType = RoleType.fromInteger(role.getRoleType());
                // Links to deleted roles are skipped. Under any strategy other than COVER every
                // link is skipped, so only the cache pruning below runs.
                if (this.contain(deletedDepRoles, deletedCustomRoles, role) || detail.getSourceConflictStrategy() != SourceConflictStrategy.COVER) continue;
                // For the sync operation type, a link is cut when its user comes from another
                // source but its role does not.
                if (detail.getOperationType() == SyncOperationType.KEY) {
                    if (!otherSourceUsers.contains(user) || this.contain(otherSourceDepRoles, otherSourceCustomRoles, role)) continue;
                    personnelController.disconnectUserRole(user, role.getRoleId(), roleType);
                    continue;
                }
                // For other operation types, a link is cut when its role comes from another source
                // but its user does not.
                if (otherSourceUsers.contains(user) || !this.contain(otherSourceDepRoles, otherSourceCustomRoles, role)) continue;
                personnelController.disconnectUserRole(user, role.getRoleId(), roleType);
            }
        }
        // Deleted users and roles are dropped from the cache so that addOrUpdate and delete no
        // longer act on them.
        deletedUsers.forEach(user -> platformUserRoles.remove(user));
        this.platformUserRoles.removeValue(this.union(deletedDepRoles, deletedCustomRoles));
        return cascadeData;
    }

    @Override
    public void addOrUpdate() throws Exception {
        // The union of both key sets covers users that have only department roles or only custom
        // roles.
        HashSet<String> syncUserIds = new HashSet<String>(this.syncUserCustomRoles.keySet());
        syncUserIds.addAll(this.syncUserDepRoles.keySet());
        for (String syncUserId : syncUserIds) {
            Set<Role> platformRoles = this.platformUserRoles.get(syncUserId);
            Set<String> syncDepRoles = this.syncUserDepRoles.get(syncUserId);
            Set<String> syncCustomRoles = this.syncUserCustomRoles.get(syncUserId);
            for (String depRole : syncDepRoles) {
                // A candidate Role with the DEP type is built for the lookup, so a custom role
                // with the same id does not count as present.
                if (platformRoles.contains(new Role(depRole, RoleType.DEP.toInteger()))) continue;
                this.personnelController.connectUserDepRole(syncUserId, depRole);
            }
            for (String customRole : syncCustomRoles) {
                if (platformRoles.contains(new Role(customRole, RoleType.CUSTOM.toInteger()))) continue;
                this.personnelController.connectUserCustomRole(syncUserId, customRole);
            }
        }
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // All three caches are released here; this work returns no result.
        this.syncUserCustomRoles.close();
        this.syncUserDepRoles.close();
        this.platformUserRoles.close();
        return null;
    }

    @Override
    public void delete(CascadeData cascadeData) throws Exception {
        // Soft-deleted ids are used here, unlike the deleted ids in resolveSourceConflict.
        Set<String> deletedUsers = cascadeData.getSoftDeletedIds(UserSyncWork.class);
        Set<String> deletedCustomRoles = cascadeData.getSoftDeletedIds(CustomRoleSyncWork.class);
        Set<String> deletedDepRoles = cascadeData.getSoftDeletedIds(DepRoleSyncWork.class);
        // Links of soft-deleted users and roles are cleared in bulk first; the loop below then
        // skips them.
        this.personnelController.clearUserRoleMiddle(deletedUsers, deletedDepRoles, deletedCustomRoles);
        // Roles created manually keep their links even when the source no longer lists them.
        Set<String> manualCustomRoles = this.personnelController.getCustomRoleIds(ManualOperationType.KEY);
        Set<String> manualDepRoleIds = this.personnelController.getDepRoleIds(ManualOperationType.KEY);
        for (String user : this.platformUserRoles.keySet()) {
            if (deletedUsers.contains(user)) continue;
            Set<Role> platformRoles = this.platformUserRoles.get(user);
            Set<String> syncDepRoles = this.syncUserDepRoles.get(user);
            Set<String> syncCustomRoles = this.syncUserCustomRoles.get(user);
            for (Role role : platformRoles) {
                if (role.getRoleType() == RoleType.DEP.toInteger()) {
                    // A department link survives if its role was soft-deleted (already cleared),
                    // is manual, or still appears in the source for this user; otherwise it is
                    // disconnected.
                    if (deletedDepRoles.contains(role.getRoleId()) || manualDepRoleIds.contains(role.getRoleId()) || syncDepRoles.contains(role.getRoleId())) continue;
                    this.personnelController.disconnectUserRole(user, role.getRoleId(), RoleType.DEP);
                    continue;
                }
                // Any non-DEP role is handled as a custom role, with the same three keep rules.
                if (deletedCustomRoles.contains(role.getRoleId()) || manualCustomRoles.contains(role.getRoleId()) || syncCustomRoles.contains(role.getRoleId())) continue;
                this.personnelController.disconnectUserRole(user, role.getRoleId(), RoleType.CUSTOM);
            }
        }
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    private boolean contain(Set<String> depRoleIds, Set<String> customRoles, Role role) {
        // The set is chosen by role type, and every non-DEP type is checked against the
        // custom-role ids.
        if (role.getRoleType() == RoleType.DEP.toInteger()) {
            return depRoleIds.contains(role.getRoleId());
        }
        return customRoles.contains(role.getRoleId());
    }

    private Set<Role> union(Set<String> depRoles, Set<String> customRoles) {
        // Ids are wrapped as typed Roles so removeValue can match the Role entries held in
        // platformUserRoles.
        return Stream.concat(depRoles.stream().map(id -> new Role(id, RoleType.DEP.toInteger())), customRoles.stream().map(id -> new Role(id, RoleType.CUSTOM.toInteger()))).collect(Collectors.toSet());
    }

    /**
     * Links whose user or role id changed on the platform are removed from the platform view, so
     * later steps see them as absent there.
     */
    private void cascadePlatformUserRoles(CascadeData cascadeData) {
        Set<String> userIds = cascadeData.getPlatformChangedIds(UserSyncWork.class);
        Set<String> depRoleIds = cascadeData.getPlatformChangedIds(DepRoleSyncWork.class);
        Set<String> customRoleIds = cascadeData.getPlatformChangedIds(CustomRoleSyncWork.class);
        if (!CollectionUtils.isEmpty(depRoleIds)) {
            this.platformUserRoles.removeValue(depRoleIds.stream().map(item -> new Role(item, RoleType.DEP.toInteger())).collect(Collectors.toSet()));
        }
        if (!CollectionUtils.isEmpty(customRoleIds)) {
            this.platformUserRoles.removeValue(customRoleIds.stream().map(item -> new Role(item, RoleType.CUSTOM.toInteger())).collect(Collectors.toSet()));
        }
        if (!CollectionUtils.isEmpty(userIds)) {
            // Removing a user key drops all of that user's platform links at once.
            userIds.forEach(u -> this.platformUserRoles.remove(u));
        }
    }

    /**
     * Ids that failed to sync are stripped from the source caches, so addOrUpdate never connects
     * them.
     */
    private void cascadeSyncUserRoles(CascadeData cascadeData) {
        Set<String> depRoleIds = cascadeData.getFailedSyncIds(DepRoleSyncWork.class);
        Set<String> customRoleIds = cascadeData.getFailedSyncIds(CustomRoleSyncWork.class);
        Set<String> userIds = cascadeData.getFailedSyncIds(UserSyncWork.class);
        if (!CollectionUtils.isEmpty(depRoleIds)) {
            // Failed role ids are removed as values, so other roles of the same user survive.
            this.syncUserDepRoles.removeValue(depRoleIds);
        }
        if (!CollectionUtils.isEmpty(customRoleIds)) {
            this.syncUserCustomRoles.removeValue(customRoleIds);
        }
        if (!CollectionUtils.isEmpty(userIds)) {
            for (String u : userIds) {
                this.syncUserCustomRoles.remove(u);
                this.syncUserDepRoles.remove(u);
            }
        }
    }
}
