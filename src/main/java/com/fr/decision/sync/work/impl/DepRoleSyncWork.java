/*
 * Maintains department-post role links (DepRole). Each row with an enabled department yields a
 * department-only key with an empty post id. If the row also has a post, it yields a
 * department-post key as well. Each key reuses the platform id for an equal key or gets a new
 * UUID. After all rows, failed or changed department and post ids cascade into removal from the
 * two maps, and full paths are rebuilt from the department paths in CascadeData. addOrUpdate then
 * inserts new links and rewrites those whose type or path changed. resolveSourceConflict and
 * delete remove platform links tied to deleted or other-source departments and posts, and over
 * clears all state.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.DepartAndPost;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.BiMap;
import com.fr.third.guava.collect.HashBiMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DepRoleSyncWork extends AbstractSyncWork {
    public static final int PROCESS_ORDER = 5;
    /**
     * Links produced by this sync, from key to DepRole id; filled row by row in prepareSyncData.
     */
    private Map<DepartAndPost, String> syncDepRoles = new HashMap<>();
    /**
     * Platform links from key to id. A BiMap allows lookup of a key from its id through inverse(),
     * which addOrUpdate and removeDepRole use. Guava's put throws if the same id is already bound
     * to a different key.
     */
    private BiMap<DepartAndPost, String> platformDepRoles = HashBiMap.create();

    public DepRoleSyncWork(PersonnelController controller, SyncDetail detail) {
        super(controller, detail);
    }

    @Override
    public void checkPlatformDirtyData() throws Exception {
        personnelController.checkDepRole();
    }

    @Override
    public void preparePlatformData() throws Exception {
        List<DepRole> depRoles = personnelController.findDepRole();
        for (DepRole depRole : depRoles) {
            DepartAndPost departAndPost = new DepartAndPost(depRole.getDepartmentId(), depRole.getPostId(), depRole.getCreationType());
            departAndPost.setFullPath(depRole.getFullPath());
            platformDepRoles.put(departAndPost, depRole.getId());
        }
    }

    @Override
    public void prepareSyncData(DataModel dm, RowData row) throws Exception {
        if (row.getDepartment() == null || !row.getDepartment().isEnable()) {
            return;
        }
        // Every enabled department gets a department-only link, whether or not the row has a post;
        // the key carries the current operation type.
        DepartAndPost pureDepartment = new DepartAndPost(row.getDepartment().getId(), "", detail.getOperationType());
        if (!syncDepRoles.containsKey(pureDepartment)) {
            String depRoleId = platformDepRoles.get(pureDepartment);
            depRoleId = depRoleId != null ? depRoleId : UUIDUtil.generate();
            syncDepRoles.put(pureDepartment, depRoleId);
        }
        if (row.getPost() == null) {
            return;
        }
        DepartAndPost departAndPost = new DepartAndPost(row.getDepartment().getId(), row.getPost().getId(), detail.getOperationType());
        // Rows that repeat a department-post pair share one id, so only one link is written for
        // that pair.
        if (syncDepRoles.containsKey(departAndPost)) {
            row.setDepRoleId(syncDepRoles.get(departAndPost));
        } else {
            String depRoleId = platformDepRoles.get(departAndPost);
            depRoleId = depRoleId != null ? depRoleId : UUIDUtil.generate();
            syncDepRoles.put(departAndPost, depRoleId);
            row.setDepRoleId(depRoleId);
        }
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascadeData) throws Exception {
        // Links whose department or post failed to sync are removed from syncDepRoles, and their
        // ids become this work's failed ids. Links whose department or post changed id on the
        // platform are removed from platformDepRoles in the same way.
        cascadeData.setFailedSyncIds(DepRoleSyncWork.class
                , cascadeDeleteDepRoles(cascadeData.getFailedSyncIds(DepartmentSyncWork.class), cascadeData.getFailedSyncIds(PostSyncWork.class), syncDepRoles));
        cascadeData.setPlatformChangedIds(DepRoleSyncWork.class,
                cascadeDeleteDepRoles(cascadeData.getPlatformChangedIds(DepartmentSyncWork.class), cascadeData.getPlatformChangedIds(PostSyncWork.class), platformDepRoles));
        // Full paths are rebuilt only after the removals, so just the surviving links get new
        // paths.
        refreshDepRoleFullPath(cascadeData);
        return cascadeData;
    }

    @Override
    public void addOrUpdate() throws Exception {
        for (Map.Entry<DepartAndPost, String> entry : syncDepRoles.entrySet()) {
            DepartAndPost departAndPost = entry.getKey();
            // Keys with no equal platform key are inserted as new links, with the key's type used
            // as both the creation type and the last operation type.
            if (!platformDepRoles.containsKey(departAndPost)) {
                DepRole depRole = new DepRole();
                depRole.setId(entry.getValue());
                depRole.setDepartmentId(departAndPost.getDepartmentId());
                depRole.setPostId(departAndPost.getPostId());
                depRole.setCreationType(departAndPost.getType());
                depRole.setLastOperationType(departAndPost.getType());
                depRole.setFullPath(departAndPost.getFullPath());

                personnelController.addDepRole(depRole);
            } else {
                // The inverse lookup returns the platform key, which holds the stored type and
                // path. The update is skipped when both equal the synced key's values.
                DepartAndPost platform = platformDepRoles.inverse().get(entry.getValue());
                if (platform.getType() == departAndPost.getType() && Objects.equals(platform.getFullPath(), departAndPost.getFullPath())) {
                    continue;
                }
                personnelController.updateDepRole(new DepRole()
                        .id(entry.getValue())
                        .departmentId(departAndPost.getDepartmentId())
                        .postId(departAndPost.getPostId())
                        .creationType(departAndPost.getType())
                        .lastOperationType(departAndPost.getType())
                        .fullPath(departAndPost.getFullPath()));
            }
        }
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData cascadeData) throws Exception {
        Set<String> deletedDepIds = cascadeData.getDeletedIds(DepartmentSyncWork.class);
        Set<String> deletedPostIds = cascadeData.getDeletedIds(PostSyncWork.class);
        Set<String> otherSourceDeps = cascadeData.getOtherSourceIds(DepartmentSyncWork.class);
        Set<String> otherSourcePosts = cascadeData.getOtherSourceIds(PostSyncWork.class);
        // Nothing needs resolving when no department or post was deleted and the strategy is not
        // COVER.
        if (deletedDepIds.isEmpty() && deletedPostIds.isEmpty() && detail.getSourceConflictStrategy() != SourceConflictStrategy.COVER) {
            return cascadeData;
        }
        Set<String> deletedDepRoleIds = new HashSet<>();
        Set<String> otherSourceDepRoles = new HashSet<>();
        Map<String, DepartAndPost> coveredDepRoles = new HashMap<>();
        for (Map.Entry<DepartAndPost, String> entry : platformDepRoles.entrySet()) {
            DepartAndPost depPost = entry.getKey();
            // Rules are checked in order. A deleted department or post deletes the link. A link
            // this sync also produced, whose type differs from the current operation type, is
            // covered: it is retyped and rewritten. An other-source department keeps a
            // department-only link, or a link whose post is also other-source, as other-source;
            // any other link under it is deleted. A link under a non-other-source department whose
            // post is other-source is deleted.
            if (deletedDepIds.contains(depPost.getDepartmentId()) || deletedPostIds.contains(depPost.getPostId())) {
                deletedDepRoleIds.add(entry.getValue());
                continue;
            }
            if (syncDepRoles.containsKey(depPost) && !(depPost.getType() == detail.getOperationType())) {
                depPost.setType(detail.getOperationType());
                coveredDepRoles.put(entry.getValue(), depPost);
                continue;
            }
            if (otherSourceDeps.contains(depPost.getDepartmentId())) {
                if (StringUtils.isEmpty(depPost.getPostId()) || otherSourcePosts.contains(depPost.getPostId())) {
                    otherSourceDepRoles.add(entry.getValue());
                } else {
                    deletedDepRoleIds.add(entry.getValue());
                }
                continue;
            }
            if (!StringUtils.isEmpty(depPost.getPostId()) && otherSourcePosts.contains(depPost.getPostId())) {
                deletedDepRoleIds.add(entry.getValue());
            }
        }
        // Covered links are written before the deletions, and removeDepRole also drops the deleted
        // ids from platformDepRoles.
        updateDepRole(coveredDepRoles);
        removeDepRole(deletedDepRoleIds);
        // Both id sets are published under this class so later works can cascade from them.
        cascadeData.setDeletedIds(getClass(), deletedDepRoleIds);
        cascadeData.setOtherSourceIds(getClass(), otherSourceDepRoles);
        return cascadeData;
    }

    @Override
    public void delete(CascadeData cascadeData) throws Exception {
        Set<String> deletedDepIds = cascadeData.getSoftDeletedIds(DepartmentSyncWork.class);
        Set<String> deletedPostIds = cascadeData.getSoftDeletedIds(PostSyncWork.class);
        // With nothing soft-deleted, this method removes nothing, including platform links this
        // sync did not produce.
        if (deletedDepIds.isEmpty() && deletedPostIds.isEmpty()) {
            return;
        }
        Set<String> deletedDepRoleIds = new HashSet<>();
        platformDepRoles.forEach((key, value) -> {
            // Once any department or post is soft-deleted, every platform link this sync did not
            // produce is removed too, along with links under the soft-deleted ids.
            if (deletedDepIds.contains(key.getDepartmentId()) || deletedPostIds.contains(key.getPostId()) || !syncDepRoles.containsKey(key)) {
                deletedDepRoleIds.add(value);
            }
        });
        removeDepRole(deletedDepRoleIds);
        cascadeData.setSoftDeletedIds(getClass(), deletedDepRoleIds);
    }

    @Override
    public SyncWorkResult over() throws Exception {
        // Both maps are cleared so no state remains in this instance. The result is of type DEP
        // with two empty sets.
        syncDepRoles.clear();
        platformDepRoles.clear();
        return new SyncWorkResult(RoleType.DEP, new HashSet<>(), new HashSet<>());
    }

    @Override
    public int processOrder() {
        return PROCESS_ORDER;
    }

    private void refreshDepRoleFullPath(CascadeData cascadeData) {
        // A missing path map is treated as empty, which leaves department-only links with a null
        // path.
        Map<String, String> departmentFullPaths = cascadeData.getDepartmentFullPaths();
        if (departmentFullPaths == null) {
            departmentFullPaths = new HashMap<>();
        }
        for (Map.Entry<DepartAndPost, String> entry : syncDepRoles.entrySet()) {
            DepartAndPost depRole = entry.getKey();
            String depFullPath = departmentFullPaths.get(depRole.getDepartmentId());
            // A department-only link takes the department's own path. A post link takes that path
            // plus "-_-" plus the department id, or just the department id when the path is empty.
            // Example: department "D2" with path "D1" gives "D1" for the department-only link and
            // "D1-_-D2" for a post link.
            if (StringUtils.isEmpty(depRole.getPostId())) {
                depRole.setFullPath(depFullPath);
            } else {
                depRole.setFullPath(StringUtils.isNotEmpty(depFullPath) ? depFullPath + "-_-" + depRole.getDepartmentId() : depRole.getDepartmentId());
            }
        }
    }

    /**
     * Removes every entry under a given department or post id from depPosts in place and returns
     * the removed ids. When both inputs are empty, the map is untouched and an empty set is
     * returned.
     */
    private Set<String> cascadeDeleteDepRoles(Set<String> departmentIds, Set<String> postIds, Map<DepartAndPost, String> depPosts) {
        Set<String> deletedDepRoleIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(departmentIds) || !CollectionUtils.isEmpty(postIds)) {
            Iterator<Map.Entry<DepartAndPost, String>> iterator = depPosts.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<DepartAndPost, String> entry = iterator.next();
                DepartAndPost depRole = entry.getKey();
                if (departmentIds.contains(depRole.getDepartmentId()) || postIds.contains(depRole.getPostId())) {
                    deletedDepRoleIds.add(entry.getValue());
                    iterator.remove();
                }
            }
        }
        return deletedDepRoleIds;
    }

    /**
     * Splits the path on "-_-" and appends each department's name followed by "-". Paths "a-_-b"
     * with names A and B give "A-B-". An empty path gives an empty builder, and an unknown id logs
     * a warning and returns null.
     */
    private StringBuilder getFullParentName(String fullPath, Map<String, Department> allDepartments) {
        if (StringUtils.isEmpty(fullPath)) {
            return new StringBuilder();
        }
        StringBuilder fullName = new StringBuilder();
        for (String parentId : fullPath.split("-_-")) {
            Department department = allDepartments.get(parentId);
            if (department == null) {
                FineLoggerFactory.getLogger().warn("depRole's fullPath has error departmentId:{}", parentId);
                return null;
            }
            fullName.append(department.getName()).append(NAME_SPLITTER);
        }
        return fullName;
    }

    private void removeDepRole(Set<String> deletedDepRoleIds) throws Exception {
        // Ids are deleted in batches of 500 per IN query.
        for (Set<String> ids : CollectionUtil.splitSet(deletedDepRoleIds, 500)) {
            personnelController.getDepartmentController().removeDepRole(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
        }
        // The removed ids are also dropped from platformDepRoles through the inverse view, so
        // later steps no longer treat them as existing links.
        deletedDepRoleIds.forEach(id -> {
            DepartAndPost post = platformDepRoles.inverse().remove(id);
        });
    }

    /**
     * Each entry is keyed by the existing DepRole id and is written with its key's type as both
     * the creation type and the last operation type.
     */
    private void updateDepRole(Map<String, DepartAndPost> depPosts) throws Exception {
        for (Map.Entry<String, DepartAndPost> entry : depPosts.entrySet()) {
            personnelController.updateDepRole(new DepRole()
                    .id(entry.getKey())
                    .departmentId(entry.getValue().getDepartmentId())
                    .postId(entry.getValue().getPostId())
                    .creationType(entry.getValue().getType())
                    .lastOperationType(entry.getValue().getType())
                    .fullPath(entry.getValue().getFullPath()));
        }
    }
}
