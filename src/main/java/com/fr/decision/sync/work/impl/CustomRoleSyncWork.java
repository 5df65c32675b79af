/*
 * Syncs custom roles, matched one to one by trimmed name. Platform roles are loaded first, then
 * each source row builds an enabled role from the role column. The role's id comes from the source
 * id column, from an earlier row with the same name, or from generateId against the platform role.
 * An id checker built over both caches may reject the role. After all rows, the checker's changed
 * platform ids and failed ids go into CascadeData, where later works can read them; this work runs
 * at order 4.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.check.impl.CustomRoleIdChecker;
import com.fr.general.data.DataModel;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;
import java.util.Map;

public class CustomRoleSyncWork extends OneToOneSyncWork<CustomRole> {
    public static final int PROCESS_ORDER = 4;

    public CustomRoleSyncWork(PersonnelController controller, SyncDetail detail) {
        super(controller, detail);
    }

    @Override
    public void preparePlatformData() throws Exception {
        platformData = CacheFactory.getDefaultCache();
        List<CustomRole> customRoles = controller.find(QueryFactory.create());
        for (CustomRole customRole : customRoles) {
            // The name is trimmed in place so platform keys match the trimmed names that
            // prepareSyncData reads from the source.
            customRole.setName(customRole.getName().trim());
            platformData.put(customRole.getName(), customRole);
        }
    }

    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
        syncData = CacheFactory.getDefaultCache();
        // The checker is created after preparePlatformData has filled platformData, because it
        // keeps both caches. The boolean tells it whether ids come from a source column.
        idChecker = new CustomRoleIdChecker(detail.getOperationType(), detail.getSourceConflictStrategy(),
                detail.getRoleIdColumn() > -1, syncData, platformData);
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData row) throws Exception {
        // A negative role column means no role mapping, so no row adds a custom role.
        if (detail.getRoleColumn() <= -1) {
            return;
        }
        String customRoleName = getTrimValueAt(dm, row.getRow(), detail.getRoleColumn());
        if (StringUtils.isEmpty(customRoleName)) {
            return;
        }
        CustomRole customRole = new CustomRole().name(customRoleName).creationType(detail.getOperationType()).lastOperationType(detail.getOperationType()).enable(true);
        String customRoleId;
        // Id precedence: an explicit source id wins, then the id already given to this name by an
        // earlier row, then the platform-based id.
        if (detail.getRoleIdColumn() > -1) {
            customRoleId = getValueAt(dm, row.getRow(), detail.getRoleIdColumn());
        } else if (syncData.containsKey(customRoleName)) {
            customRoleId = syncData.get(customRoleName).getId();
        } else {
            CustomRole platform = platformData.get(customRoleName);
            customRoleId = generateId(platform);
        }
        customRole.setId(customRoleId);

        // A role the checker accepts is recorded once per name: the first row adds it to syncData
        // and later rows only link to it. A role the checker rejects is neither cached nor
        // attached to the row.
        if (idChecker.check(customRoleName, customRole)) {
            return;
        }
        if (!syncData.containsKey(customRoleName)) {
            syncData.put(customRole.getName(), customRole);
        }
        row.setCustomRole(customRole);
    }


    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        // The checker is null when beforePrepareSyncData never ran, and then nothing is added to
        // the cascade data.
        if (idChecker == null) {
            return cascadeData;
        }
        idChecker.over();
        // Only the keys of the changed-id map are passed on, as this work's platform-changed ids.
        Map<String, String> changedIdMap = idChecker.getChangedPlatformIds();
        cascadeData.setPlatformChangedIds(CustomRoleSyncWork.class, changedIdMap.keySet());
        cascadeData.setFailedSyncIds(CustomRoleSyncWork.class, idChecker.getFailedIds());
        return cascadeData;
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Removes every role whose creationType differs from the current operation type, except
        // the one whose id is "super-user-custom-role".
        controller.remove(QueryFactory.create().addRestriction(RestrictionFactory.neq("id", "super-user-custom-role")).addRestriction(RestrictionFactory.neq("creationType", detail.getOperationType())));
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    @Override
    protected int idColumn() {
        return detail.getRoleIdColumn();
    }

    @Override
    protected Class<CustomRole> dataClass() {
        return CustomRole.class;
    }

    @Override
    protected RoleType roleType() {
        return RoleType.CUSTOM;
    }
}
