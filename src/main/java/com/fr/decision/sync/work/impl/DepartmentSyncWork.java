/*
 * Synchronizes departments from a source data model into the platform, keying both sides by a
 * department's full name: its ancestors' names joined by "-" with its own name.
 * preparePlatformData loads and indexes the existing departments. beforePrepareSyncData then
 * builds the checkers over that cache, and prepareSyncData turns each row into a Department and
 * records it on the row. For tree data, afterPrepareSyncData fills in parent ids and full paths,
 * then reports changed and failed ids. departmentIdParentNames links each synced id to its
 * parent's full name in tree mode, and over clears it along with the tree checker.
 */
package com.fr.decision.sync.work.impl;

import com.fr.data.impl.RecursionDataModel;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.cache.CacheFactory;
import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.check.TreeChecker;
import com.fr.decision.sync.work.check.impl.DepartmentIdChecker;
import com.fr.decision.sync.work.check.impl.DepartmentTreeChecker;
import com.fr.general.data.DataModel;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 同步部门工作
 */
public class DepartmentSyncWork extends OneToOneSyncWork<Department> {

    /**
     * Position of this work in the sync sequence; post sync uses 3 and reads the department this
     * work puts on each row.
     */
    public static final int PROCESS_ORDER = 2;

    /**
     * Set when the source model is a RecursionDataModel; it switches on full-name building, parent
     * recording and the full-path refresh.
     */
    private boolean isTreeTableData = false;

    /**
     * Maps a synced department id to its parent's full name, filled only in tree mode; an empty
     * value marks a root for refreshDepFullPath.
     */
    private Map<String, String> departmentIdParentNames;

    private TreeChecker treeChecker;

    {
        this.departmentIdParentNames = new HashMap<>();
    }

    public DepartmentSyncWork(PersonnelController personnelController, SyncDetail detail) {
        super(personnelController, detail);
    }

    @Override
    public void checkPlatformDirtyData() throws Exception {
        this.personnelController.checkDepartment();
    }

    @Override
    public void preparePlatformData() throws Exception {
        this.platformData = CacheFactory.getDefaultCache();
        // The first pass indexes every department by id with its trimmed name, so the second pass
        // can walk parent ids and key each one by full name; "Sales" with child "East" gives the
        // keys "Sales" and "Sales-East".
        List<Department> departments = this.controller.find(QueryFactory.create());
        if (departments != null) {
            Map<String, Department> platformIdDepartment = new HashMap<>();
            for (Department department : departments) {
                platformIdDepartment.put(department.getId(), department.name(department.getName().trim()));
            }
            for (Department department : departments) {
                String fullName = getFullName(department.getName(), department.getParentId(), platformIdDepartment);
                this.platformData.put(fullName, department);
            }
        }
    }

    @Override
    public void beforePrepareSyncData(DataModel dm) throws Exception {
        this.syncData = CacheFactory.getDefaultCache();
        if (dm instanceof RecursionDataModel) {
            isTreeTableData = true;
            // The tree checker resolves each row's mark to the parent's full name and needs the
            // department name and id column indexes.
            this.treeChecker = new DepartmentTreeChecker((RecursionDataModel) dm, this.detail.getDepartmentColumn(), this.detail.getDepartmentIdColumn());
        }
        // Built over both caches, so preparePlatformData must have run first; the boolean tells it
        // whether ids come from a configured id column.
        this.idChecker = new DepartmentIdChecker(
                this.detail.getOperationType(),
                this.detail.getSourceConflictStrategy(),
                this.detail.getDepartmentIdColumn() > -1,
                this.syncData,
                this.platformData,
                isTreeTableData);
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData row) throws Exception {

        int depNameIndex = this.detail.getDepartmentColumn();
        int depIdIndex = this.detail.getDepartmentIdColumn();
        // With no department column configured, or a blank name, the row is left without a
        // department.
        if (depNameIndex <= -1) {
            return;
        }
        String depName = getTrimValueAt(dm, row.getRow(), depNameIndex);
        if (StringUtils.isEmpty(depName)) {
            return;
        }
        String fullName = depName;
        String fullParentName = null;
        Department department = new Department()
                .creationType(this.detail.getOperationType())
                .lastOperationType(this.detail.getOperationType())
                .enable(true)
                .name(depName);

        if (isTreeTableData) {
            RecursionDataModel tree = (RecursionDataModel) dm;

            String departMarkName = getValueAt(tree, row.getRow(), tree.getMarkField());

            fullParentName = this.treeChecker.getFullNameByMark(departMarkName);

            // In tree mode the key is the parent's full name, a "-" and this name: parent
            // "Sales-East" with name "Team1" gives "Sales-East-Team1", and a root keeps its own
            // name.
            fullName = StringUtils.isNotEmpty(fullParentName) ? fullParentName + "-" + depName : depName;
        }

        // An id column wins. Without one, a full name already seen in this sync reuses that id so
        // repeated rows share one department. Otherwise the id comes from generateId with the
        // platform department of that full name, null when there is none.
        if (this.detail.getDepartmentIdColumn() > -1) {
            department.setId(getValueAt(dm, row.getRow(), depIdIndex));

        } else {
            if (this.syncData.containsKey(fullName)) {
                department.setId(this.syncData.get(fullName).getId());

            } else {
                Department platformDepartment = this.platformData.get(fullName);
                department.setId(generateId(platformDepartment));
            }
        }
        // When the checker returns true the department is not cached, and the row gets a disabled
        // department carrying only the full name.
        if (this.idChecker.check(fullName, department)) {
            row.setDepartment(new Department().enable(false).name(fullName));
            return;
        }

        // 树表记录部门Id对应的父级全名，之后用于刷新FullPath
        if (isTreeTableData) {
            this.departmentIdParentNames.put(department.getId(), fullParentName);
        }

        // The first row with a given full name stays in syncData; a later duplicate still puts its
        // own instance on the row.
        if (!this.syncData.containsKey(fullName)) {
            this.syncData.put(fullName, department);
        }
        row.setDepartment(department);
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {

        // Runs before the checker null check, so tree data gets parent ids and full paths even
        // when no checker was built.
        refreshDepFullPath(cascadeData);

        if (this.idChecker == null) {
            return cascadeData;
        }
        // The checker is finished before its changed and failed ids are read and handed to
        // cascadeData.
        this.idChecker.over();

        cascadeData.setPlatformChangedIds(getClass(), this.idChecker.getChangedPlatformIds().keySet());

        cascadeData.setFailedSyncIds(DepartmentSyncWork.class, this.idChecker.getFailedIds());
        return cascadeData;
    }

    @Override
    public SourceConflictData resolveSourceConflict(
            SourceConflictData cascadeData,
            Map<String, Department> coverDepartments) throws Exception {

        // Ids of the platform departments just taken over by this source; with none, nothing is
        // removed.
        Set<String> coverIds = coverDepartments.values().stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
        if (coverIds.isEmpty()) {
            return cascadeData;
        }
        Map<String, String> removedIdNames = new HashMap<>();
        Set<String> allRetainedIds = new HashSet<>();

        // Marks for removal every non-root department that has a covered department among its
        // ancestors, collecting id to full-name pairs.
        for (Entry<String, Department> entry : this.platformData) {
            remove(coverIds, removedIdNames, allRetainedIds, entry);
        }

        // Removal from the cache waits until the loop ends so the cache is not changed while being
        // iterated; the removed ids are then recorded on the checker and cascadeData and deleted
        // from the database by id.
        removedIdNames.values().forEach(name -> this.platformData.remove(name));
        this.idChecker.getDeletedSourceConflictIdNames().putAll(removedIdNames);
        cascadeData.getDeletedIds(getClass()).addAll(removedIdNames.keySet());
        this.personnelController.getDepartmentController()
                .removeIn("id", removedIdNames.keySet(), QueryFactory.create());

        return cascadeData;
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // Drops the per-run tree state before the base class closes both caches and builds the
        // result.
        this.departmentIdParentNames.clear();
        if (this.treeChecker != null) {
            this.treeChecker.clear();
        }
        return super.over();
    }

    @Override
    protected void addToDB(Department data) throws Exception {
        this.personnelController.addDepartment(data);
    }

    @Override
    protected boolean needUpdate(Department oldData, Department newData) {
        // Adds parent id and full path to the base comparison; any single difference triggers an
        // update.
        return super.needUpdate(oldData, newData)
                | !StringUtils.equals(oldData.getParentId(), newData.getParentId())
                | !StringUtils.equals(oldData.getFullPath(), newData.getFullPath());
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Deletes every department whose creationType differs from this sync's operation type.
        this.controller.remove(
                QueryFactory.create().addRestriction(RestrictionFactory.neq("creationType", this.detail.getOperationType())));
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    @Override
    protected int idColumn() {
        return this.detail.getDepartmentIdColumn();
    }

    @Override
    protected Class<Department> dataClass() {
        return Department.class;
    }

    @Override
    protected RoleType roleType() {
        return RoleType.DEP;
    }

    /**
     * 在preparePlatformData中逐级递归得获取名字，获取前，每往上递归一级,逐级插入名字
     */
    private String getFullName(String currentDepartName, String currentDepartPid, Map<String, Department> allDeparment) throws Exception {
        // Walks parent ids up to a department with a null parent id, prepending each ancestor's
        // name and "-"; "Team1" under "East" under root "Sales" gives "Sales-East-Team1".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(currentDepartName);
        // 递归得到父级的名字，逐级插入
        while (currentDepartPid != null) {
            Department department = allDeparment.get(currentDepartPid);
            stringBuilder.insert(0, "-").insert(0, department.getName());
            currentDepartPid = department.getParentId();
        }
        return stringBuilder.toString();
    }

    /**
     * 同步完后将子级部门的FullPath刷新一遍，使得子级FullPath包含父级的Id
     */
    private void refreshDepFullPath(CascadeData cascadeData) {
        // Only tree data is refreshed, and departments that already have a full path are skipped;
        // afterwards every synced id is mapped to its full path for cascadeData.
        if (isTreeTableData) {
            for (Entry<String, Department> entry : this.syncData) {
                Department department = entry.getValue();
                if (StringUtils.isNotEmpty(department.getFullPath())){
                    continue;
                }
                refreshDepFullPath(department);
            }

            Map<String, String> departmentFullPaths = new HashMap<>();
            for (Entry<String, Department> entry : this.syncData) {
                departmentFullPaths.put(entry.getValue().getId(), entry.getValue().getFullPath());
            }
            cascadeData.setDepartmentFullPaths(departmentFullPaths);
        }
    }

    // 父级部门从同步部门中直接获取，而不是查询数据库
    // 递归更新fullPath，并且返回该部门的fullPath
    private String refreshDepFullPath(Department department) {
        // A department without a full path finds its parent in syncData through the recorded
        // parent full name, takes the parent's id and stores the path the parent returns. A root
        // returns just its id and keeps an empty path, so root a, child b and grandchild c give b
        // the path "a" and c the path "a-_-b".
        if (StringUtils.isEmpty(department.getFullPath())) {
            String parentFullName = departmentIdParentNames.get(department.getId());
            if (StringUtils.isEmpty(parentFullName)) {
                return department.getId();
            }
            Department parent = this.syncData.get(parentFullName);
            department.setParentId(parent.getId());
            department.setFullPath(refreshDepFullPath(parent));
        }
        // The returned value is what a child stores as its path: this department's path, then
        // "-_-", then its id.
        return department.getFullPath() + "-_-" + department.getId();
    }


    /**
     * Returns true when the department is marked for removal. Ids already retained return false at
     * once, and covered departments and roots are retained. Any other department is removed when
     * its parent is already marked or covered, or when the recursive call removes the parent;
     * otherwise it is retained. A covered x with child y and grandchild z removes y and z and
     * keeps x.
     */
    private boolean remove(Set<String> coverIds, Map<String, String> removeIdNames, Set<String> allRetainIds, Entry<String, Department> entry) {
        Department department = entry.getValue();
        if (allRetainIds.contains(department.getId())) {
            return false;
        }
        // 被源冲突覆盖，或者根节点不能被删除
        if (!(coverIds.contains(department.getId()) || StringUtils.isEmpty(department.getParentId()))) {
            if (!removeIdNames.containsKey(department.getParentId()) && !coverIds.contains(department.getParentId())) {
                if (remove(coverIds, removeIdNames, allRetainIds, this.platformData.getByPrimary(department.getParentId()))) {
                    removeIdNames.put(department.getId(), entry.getKey());
                    return true;
                }
            } else {
                removeIdNames.put(department.getId(), entry.getKey());
                return true;
            }
        }
        allRetainIds.add(department.getId());
        return false;
    }


}
