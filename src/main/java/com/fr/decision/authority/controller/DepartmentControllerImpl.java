/*
 * Reads and writes departments and the dep roles that bind a department to a post (or to no post)
 * through the session's DAOs, converting between the public Department/DepRole objects and their
 * storage entities. Incoming query conditions are first renamed to entity column names, then
 * narrowed with restrictions or subqueries over the dep role, post, user-role and authority
 * tables. Deletions clear user-role links and authority rows before the dep roles those rows are
 * found through, then the departments. Large id sets are processed in batches of 500, and the tree
 * lookups walk parent ids upward, caching each department they load.
 */
package com.fr.decision.authority.controller;

import com.fr.common.util.Collections;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.tool.AuthorityFullPathCheckerUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The session passed to the constructor supplies every DAO and the authority controller used
 * below, so all reads and writes in one instance go through that session.
 */
public class DepartmentControllerImpl extends AbstractController<Department> implements DepartmentController {

    public DepartmentControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * Runs the department full-path check first and the dep role full-path check second, both
     * against this controller's session.
     */
    @Override
    public void updateDepartmentFullPath() throws Exception {

        AuthorityFullPathCheckerUtils.checkDepartmentFullPath(getSession());
        AuthorityFullPathCheckerUtils.checkDepRoleFullPath(getSession());
    }

    /**
     * Looks up the dep roles for the post, takes their distinct non-null department ids, and
     * returns the departments with those ids that also match the caller's condition.
     */
    @Override
    public List<Department> findByPost(String postId, QueryCondition departmentCondition) throws Exception {
        // The post id is matched as given, so an empty string selects the default dep roles that
        // have no post.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("postId", postId)));

        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);

        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);
        FineLoggerFactory.getLogger().debug(
                "Found {} departments by post (postId={},condition={})", resultList.size(), postId, departmentCondition);
        return resultList;
    }

    /**
     * Only direct children are returned, meaning departments whose parentId equals the given id;
     * deeper descendants are not followed. A null condition becomes an empty one, so all direct
     * children are returned.
     */
    @Override
    public List<Department> findChildren(String departmentId, QueryCondition departmentCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition)
                        .addRestriction(
                                RestrictionFactory.eq("parentId", departmentId)));

        List<Department> resultList = CollectionUtil.map(
                departmentEntityList,
                new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
                    @Override
                    public Department convert(DepartmentEntity item) throws Exception {
                        return EntityConvertUtil.toDepartment(item);
                    }
                });
        FineLoggerFactory.getLogger().debug(
                "Found {} child departments (departmentId={},condition={})", resultList.size(), departmentId, departmentCondition);
        return resultList;
    }

    /**
     * findOne stops at the first row, so this tells whether at least one direct child matches the
     * condition without loading all of them.
     */
    @Override
    public boolean hasChildren(String departmentId, QueryCondition departmentCondition) throws Exception {
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().findOne(
                toDepartmentEntityQueryCondition(departmentCondition)
                        .addRestriction(RestrictionFactory.eq("parentId", departmentId))
        );
        return departmentEntity != null;
    }

    /**
     * Two lookups are made: first the department itself, then the department named by its
     * parentId. The result is null when the department is missing, and it is also null when the
     * parent cannot be loaded.
     */
    @Override
    public Department findParent(String departmentId) throws Exception {
        DepartmentEntity parentDep = getSession().getDepartmentDAO().getById(departmentId);
        Department department = null;
        if (parentDep != null) {
            // The parent id comes from the stored entity, so the result depends on the parentId
            // saved for this department.
            department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(parentDep.getParentId()));
        }
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found parent department (departmentId={})", departmentId);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find parent department (departmentId={})", departmentId);
        }
        return department;
    }

    /**
     * Follows user, then user-role links of type DEP, then dep roles, then department ids, then
     * departments. A user placed in two posts of the same department gets that department once,
     * because the ids are gathered into a set.
     */
    @Override
    public List<Department> findByUser(String userId, QueryCondition departmentCondition) throws Exception {

        // Only links whose role type is DEP are read, so links of other role types held by the
        // user are ignored.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));

        Set<String> roleIdSet = CollectionUtil.mapToSet(
                userRoleMiddleEntityList,
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
                    @Override
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                }
        );

        // The role ids from the links are dep role ids; each dep role row supplies the department
        // it belongs to.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet)));

        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);

        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);
        FineLoggerFactory.getLogger().debug(
                "Found {} departments by user (userId={},condition={})", resultList.size(), userId, departmentCondition);
        return resultList;
    }

    /**
     * Delegates to the superclass and only re-exposes that implementation through this
     * controller's interface.
     */
    @Override
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        return super.findDepRoleByUser(userId);
    }

    @Override
    public List<DepRole> findByAuthority(String authorityId, QueryCondition depRoleCondition) throws Exception {
        return findByAuthority(authorityId, null, depRoleCondition);
    }

    /**
     * A null authorityId gives an empty list without any query. The cls argument is passed both to
     * the authority controller, to get an entity type number, and to the detail calculation; the
     * one-argument overload passes null.
     */
    @Override
    public List<DepRole> findByAuthority(String authorityId, Class cls, QueryCondition depRoleCondition) throws Exception {
        List<DepRole> resultList = new ArrayList<DepRole>();
        // Everything inside this block is skipped for a null authorityId, and the debug line below
        // then logs a count of zero.
        if (authorityId != null) {
            QueryCondition condition = toDepRoleEntityQueryCondition(depRoleCondition);
            Set<String> acceptRoleIds = new HashSet<String>();
            Set<String> rejectRoleIds = new HashSet<String>();
            final Map<String, List<AuthorityDetail>> roleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(cls);
            // The calculation fills the two id sets and the detail map passed in, so their
            // contents are only valid after this call returns. The detail map is keyed by dep role
            // id.
            calculationRoleAuthorityDetail(authorityId, cls, authorityEntityType, RoleType.DEP, acceptRoleIds, rejectRoleIds, roleAuthorityDetailMap, new HashMap<>());
            // A null subquery means the accepted and rejected ids leave nothing to select, so an
            // empty list is returned before the dep role table is queried.
            SubQuery subQuery = createDepRoleSubQuery(acceptRoleIds, rejectRoleIds);
            if (subQuery == null) {
                return new ArrayList<DepRole>();
            }
            List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO()
                    .find(condition.addRestriction(RestrictionFactory.inQuery("id", subQuery)));

            // This cache is shared across all conversions in the map call below, so repeated
            // lookups by the helper reuse entities it has already resolved.
            final Map<String, DepRoleEntity> cacheDepRoleEntity = new HashMap<String, DepRoleEntity>();
            resultList = CollectionUtil.map(depRoleEntities, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                @Override
                public DepRole convert(DepRoleEntity item) throws Exception {
                    DepRoleEntity entity = findDepRoleEntityInDetailMap(item, roleAuthorityDetailMap, cacheDepRoleEntity);
                    // A role with no entry in the detail map gets an empty detail list instead of
                    // null, so every returned DepRole carries a non-null list.
                    List<AuthorityDetail> details = (entity != null) && roleAuthorityDetailMap.containsKey(entity.getId())
                            ? roleAuthorityDetailMap.get(entity.getId()) : new ArrayList<AuthorityDetail>();
                    return EntityConvertUtil.toDepRole(item, details);
                }
            });
        }

        FineLoggerFactory.getLogger().debug(
                "Found {} DepRole by authority (authorityId={},condition={})", resultList.size(), authorityId, depRoleCondition);
        return resultList;
    }

    /**
     * Preconditions: the record must be non-null. A missing or invalid id is replaced by a
     * generated one and written back to the record, so after the call the caller can read the id
     * that was stored.
     */
    @Override
    public void add(Department record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("Department could not be null");
        }

        String id = record.getId();
        // The id is captured in a local because the default dep role below must point at the same
        // department id.
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }
        // The alias is always recomputed from the name, so any alias the caller set on the record
        // is overwritten.
        record.setAlias(AliasUtils.getAlias(record.getName()));

        // The full path is set before either write, because both the department entity and the
        // default dep role copy record.getFullPath().
        initDepartmentFullPath(record);

        getSession().getDepartmentDAO().add(EntityConvertUtil.toDepartmentEntity(record));

        // Every department gets a default dep role without a post
        getSession().getDepRoleDAO().add(
                new DepRoleEntity()
                        .id(UUIDUtil.generate())
                        .departmentId(id)
                        .postId("")
                        .creationType(record.getCreationType())
                        .lastOperationType(record.getLastOperationType())
                        .fullPath(record.getFullPath()));

        FineLoggerFactory.getLogger().info("Added department {}", record);
    }

    @Override
    public Department getById(String id) throws Exception {
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(id));
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find department by id (id={})", id);
        }
        return department;
    }

    /**
     * Recomputes the alias from the name and writes only the department entity. Dep roles,
     * including their stored full paths, are not touched here.
     */
    @Override
    public void update(Department record) throws Exception {
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getDepartmentDAO().update(EntityConvertUtil.toDepartmentEntity(record));
        FineLoggerFactory.getLogger().info("Updated department {}", record);
    }


    /**
     * Removes the department together with every descendant. The helper's id set is mutated to add
     * the root id, so the whole subtree is deleted in one batched pass.
     */
    @Override
    public void remove(String id) throws Exception {

        // If the department has no children this set holds only the root after the next line, for
        // example {D}.
        Set<String> ids = getAllChildIdsByDepartmentId(id);
        ids.add(id);

        removeByDepartmentIdSet(ids);

        FineLoggerFactory.getLogger().info("Removed department by id (id={})", id);
    }

    /**
     * Each matched department is expanded to its full subtree before deletion. For example, if A
     * and its child B both match and A comes first, A's subtree already contains B, so B is
     * skipped. If B comes first, its subtree is added and A's later pass adds the same ids again;
     * the set keeps one copy of each.
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> targetDepartmentEntityList =
                getSession().getDepartmentDAO().find(toDepartmentEntityQueryCondition(queryCondition));

        Set<String> departmentIdSet = new HashSet<String>();
        for (DepartmentEntity entity : targetDepartmentEntityList) {
            String id = entity.getId();
            // This check only skips ids already collected; it saves a second descendant lookup for
            // a department that is already inside a gathered subtree.
            if (departmentIdSet.contains(id)) {
                continue;
            }
            departmentIdSet.addAll(getAllChildIdsByDepartmentId(id));
            departmentIdSet.add(id);
        }

        removeByDepartmentIdSet(departmentIdSet);
        FineLoggerFactory.getLogger().info("Removed department by query condition (condition={})", queryCondition);
    }

    /**
     * Deletes only the departments the condition matches, with their dep roles, links and
     * authorities. Their children stay in storage and keep pointing at the removed parent id.
     */
    @Override
    public void removeWithoutChildren(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> targetDepartmentEntityList =
                getSession().getDepartmentDAO().find(toDepartmentEntityQueryCondition(queryCondition));

        removeByDepartmentIdSet(CollectionUtil.mapToSet(
                targetDepartmentEntityList,
                new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
                    @Override
                    public String convert(DepartmentEntity item) {
                        return item.getId();
                    }
                }));
    }

    /**
     * A null condition becomes an empty one, so every department is returned.
     */
    @Override
    public List<Department> find(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO()
                .find(toDepartmentEntityQueryCondition(queryCondition));
        List<Department> resultList = CollectionUtil.map(
                departmentEntityList,
                new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
                    @Override
                    public Department convert(DepartmentEntity item) {
                        return EntityConvertUtil.toDepartment(item);
                    }
                });
        FineLoggerFactory.getLogger().debug("Found {} departments (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Department findOne(QueryCondition queryCondition) throws Exception {
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO()
                .findOne(toDepartmentEntityQueryCondition(queryCondition)));
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find department by condition {}", queryCondition);
        }
        return department;
    }

    /**
     * The total count comes from the DAO separately from the list, so with paging the list may be
     * shorter than the total. For example, page size 20 with 57 matches gives 20 items and a total
     * of 57.
     */
    @Override
    public DataList<Department> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<DepartmentEntity> departmentEntityDataList = getSession().getDepartmentDAO()
                .findWithTotalCount(toDepartmentEntityQueryCondition(queryCondition));

        List<Department> resultList = CollectionUtil.map(
                departmentEntityDataList.getList(),
                new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
                    @Override
                    public Department convert(DepartmentEntity item) {
                        return EntityConvertUtil.toDepartment(item);
                    }
                });
        FineLoggerFactory.getLogger().debug("Found {} departments (condition={}) total count {}", resultList.size(), queryCondition, departmentEntityDataList.getTotalCount());
        // The total is copied from the entity result unchanged; only the list items are converted.
        return new DataList<Department>().list(resultList).totalCount(departmentEntityDataList.getTotalCount());
    }

    /**
     * Builds a flat list of tree nodes for the dep roles that match the condition. Each node is
     * either a post under a department or a department, and the ancestors of the matched
     * departments are added too.
     */
    @Override
    public List<DepItem> findDepTree(QueryCondition depRoleCondition) throws Exception {
        depRoleCondition = toDepRoleEntityQueryCondition(depRoleCondition);
        // The department subquery selects the distinct departmentId values of the matching dep
        // roles, so only departments that actually own a matching dep role are preloaded.
        QueryCondition departmentCondition = QueryFactory.create()
                .addRestriction(
                        RestrictionFactory.inQuery(
                                "id",
                                createDistinctSubQuery(
                                        "departmentId",
                                        DepRoleEntity.class,
                                        depRoleCondition.getRestriction()))
                );

        Map<String, PostEntity> postEntityMap;
        Map<String, DepartmentEntity> departmentEntityMap;
        /*
            depCondition, postCondition is for search result
            将搜索结果获取出来，存到map中
         */
        QueryCondition postCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery(
                        "id",
                        createDistinctSubQuery("postId",
                                DepRoleEntity.class,
                                depRoleCondition.getRestriction())));
        // Both maps are keyed by entity id. findDepItems looks departments up by departmentId and
        // posts by postId in these maps.
        departmentEntityMap = CollectionUtil.convertToMap(getSession().getDepartmentDAO().find(departmentCondition), BaseEntity::getId);
        postEntityMap = CollectionUtil.convertToMap(getSession().getPostDAO().find(postCondition), BaseEntity::getId);

        // The same converted condition is reused here, so the dep roles iterated match the
        // departments and posts preloaded above.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(depRoleCondition);
        List<DepItem> resultList = findDepItems(depRoleEntityList, departmentEntityMap, postEntityMap);
        FineLoggerFactory.getLogger().debug("Found {} dep tree items (condition={})", resultList.size(), depRoleCondition);
        return resultList;
    }

    /**
     * Returns the matched departments plus all of their ancestors, each department once. A null
     * condition, or one whose restriction is not valid, gives an empty list instead of every
     * department.
     */
    @Override
    public List<Department> findDepartmentTree(QueryCondition departmentCondition) throws Exception {
        // This guard differs from find(), where a null condition selects all rows.
        if (departmentCondition == null || !departmentCondition.isRestrictionValid()) {
            return new ArrayList<Department>();
        }

        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO()
                .find(toDepartmentEntityQueryCondition(departmentCondition));

        // The map starts with the matched departments keyed by id. The ancestor walk below adds to
        // it and stops at ids already present, so shared ancestors are loaded only once.
        final Map<String, DepartmentEntity> parentDepartmentMap = CollectionUtil.convertToMap(departmentEntityList,
                new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
                    @Override
                    public String convert(DepartmentEntity item) {
                        return item.getId();
                    }
                });

        // Example: with C matched, C's parent B, and B's parent A, the walk loads B and then A.
        // The map ends as {C, B, A}, and converting its values returns all three.
        for (DepartmentEntity entity : departmentEntityList) {
            findParentDepartmentEntity(entity.getParentId(), parentDepartmentMap);
        }

        List<Department> resultList = CollectionUtil.map(parentDepartmentMap.values(),
                new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
                    @Override
                    public Department convert(DepartmentEntity item) throws Exception {
                        // A root's null parentId is replaced by an empty string before conversion,
                        // so every returned department has a non-null parent id. This also changes
                        // the entity held in the map.
                        if (item.getParentId() == null) {
                            item.setParentId("");
                        }
                        return EntityConvertUtil.toDepartment(item);
                    }
                });
        FineLoggerFactory.getLogger().debug("Found {} department tree items  (condition={})", resultList.size(), departmentCondition);
        return resultList;
    }


    /**
     * When more than one dep role matches the department and post pair, only the first row
     * returned is used.
     */
    @Override
    public DepRole getDepRole(String departmentId, String postId) throws Exception {
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by (departmentId={}, postId={})", departmentId, postId);
            return null;
        }
        FineLoggerFactory.getLogger().debug("Found DepRole by (departmentId={}, postId={})", departmentId, postId);
        return EntityConvertUtil.toDepRole(depRoleEntityList.get(0));
    }

    /**
     * A null id is rejected with an exception, unlike other lookups that pass null through. A
     * missing row returns null.
     */
    @Override
    public DepRole getDepRoleById(String depRoleId) throws Exception {
        if (depRoleId == null) {
            throw new IllegalArgumentException("depRoleId should not be null");
        }
        DepRoleEntity entity = getSession().getDepRoleDAO().getById(depRoleId);
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by id {}", depRoleId);
            return null;
        }
        FineLoggerFactory.getLogger().debug("Found DepRole by id {}", depRoleId);
        return EntityConvertUtil.toDepRole(entity);
    }

    /**
     * Converts the condition's column names, then maps each matching entity to a DepRole without
     * authority details.
     */
    @Override
    public List<DepRole> findDepRole(QueryCondition depRoleCondition) throws Exception {
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(toDepRoleEntityQueryCondition(depRoleCondition));

        return CollectionUtil.map(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });
    }

    /**
     * The condition is handed to the DAO as given, without column renaming; the total is taken
     * from the DAO result.
     */
    @Override
    public DataList<DepRole> findDepRoleWithTotalCount(QueryCondition condition) throws Exception {
        DataList<DepRoleEntity> depRoleEntityDataList = getSession().getDepRoleDAO().findWithTotalCount(condition);
        List<DepRole> depRoles = CollectionUtil.map(
                depRoleEntityDataList.getList(),
                new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                    @Override
                    public DepRole convert(DepRoleEntity item) throws Exception {
                        return EntityConvertUtil.toDepRole(item);
                    }
                }
        );
        return new DataList<DepRole>().list(depRoles).totalCount(depRoleEntityDataList.getTotalCount());
    }

    /**
     * Deletion order matters. The subquery finds dep role ids by reading the dep role table, so
     * links and authority rows are removed while those dep roles still exist, and the dep roles
     * themselves are removed last.
     */
    @Override
    public void removeDepRole(QueryCondition depRoleCondition) throws Exception {
        depRoleCondition = toDepRoleEntityQueryCondition(depRoleCondition);
        // The same subquery object is used for both link and authority removal, so both select the
        // same set of dep role ids.
        SubQuery depRoleSubQuery = createDistinctSubQuery("id", DepRoleEntity.class, depRoleCondition.getRestriction());
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery(
                                        "roleId",
                                        depRoleSubQuery
                                ),
                                RestrictionFactory.eq(
                                        "roleType",
                                        RoleType.DEP
                                )
                        )
                )
        );
        // Authority rows are limited to role type DEP, so rows for other role types that share an
        // id value stay untouched.
        getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery(
                                        "roleId",
                                        depRoleSubQuery
                                ),
                                RestrictionFactory.eq(
                                        "roleType",
                                        RoleType.DEP
                                )
                        )
                )
        );
        // Removed last; if this ran first, the subquery above would select no ids and the links
        // and authorities would remain.
        getSession().getDepRoleDAO().remove(depRoleCondition);
    }

    /**
     * Returns departments that have at least one child matching childCondition. The subquery
     * collects the distinct parentId values of the matching children, and the outer query selects
     * departments with those ids.
     */
    @Override
    public List<Department> findHasChild(Set<String> ids, QueryCondition childCondition) throws Exception {
        childCondition = toDepartmentEntityQueryCondition(childCondition);

        // A null childCondition becomes empty, so the subquery collects every parentId and the
        // result is all departments with any child.
        SubQuery departmentSq = createDistinctSubQuery(
                "parentId",
                DepartmentEntity.class,
                childCondition.getRestriction()
        );

        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.inQuery(
                "id", departmentSq));

        // An empty or null id set means no id filter; otherwise the result is narrowed to the
        // given ids through the in-list helper.
        if (Collections.isEmpty(ids)) {
            return find(condition);
        }

        return findIn("id", ids, condition);
    }

    /**
     * Returns departments that own a dep role with a post. With no post restriction, any non-empty
     * postId counts, which excludes the default no-post dep role created in add. Otherwise, the
     * post must match the post condition after its columns are renamed for search.
     */
    @Override
    public List<Department> findHasPost(Set<String> ids, QueryCondition postCondition) throws Exception {

        Restriction postRestriction;
        // A condition whose restriction has no child restrictions is treated like a null
        // condition.
        if (postCondition == null || Collections.isEmpty(postCondition.getRestriction().getChildRestrictions())) {
            postRestriction = RestrictionFactory.neq("postId", "");
        } else {
            postRestriction = RestrictionFactory.inQuery(
                    "postId", createDistinctSubQuery(
                            "id", PostEntity.class,
                            toPostRestriction(postCondition.getRestriction())));
        }

        if (Collections.isEmpty(ids)) {
            return find(QueryFactory.create().addRestriction(
                    RestrictionFactory.inQuery(
                            "id",
                            createDistinctSubQuery(
                                    "departmentId", DepRoleEntity.class, postRestriction))));
        } else {
            List<Department> departments = new ArrayList<Department>();
            // The ids are queried in batches of 500, for example 1200 ids as 500, 500 and 200.
            // Each department id sits in exactly one batch, and each batch only returns
            // departments from its own ids, so results are appended without duplicates.
            List<Set<String>> idSetList = CollectionUtil.splitSet(ids, 500);
            for (Set<String> idSet : idSetList) {
                // The post restriction and the batch's department ids are combined, so the
                // subquery keeps only dep roles of these departments that have a qualifying post.
                Restriction depRoleRestrictions = RestrictionFactory.and(
                        postRestriction,
                        RestrictionFactory.in("departmentId", idSet));

                QueryCondition condition = QueryFactory.create().addRestriction(
                        RestrictionFactory.inQuery(
                                "id",
                                createDistinctSubQuery(
                                        "departmentId", DepRoleEntity.class, RestrictionFactory.and(depRoleRestrictions))));

                departments.addAll(find(condition));
            }
            return departments;
        }
    }

    /**
     * Finds dep roles whose given column value is in inParams, combined with the condition's own
     * restriction. An empty set or column returns an empty list before the condition is touched. A
     * non-null condition is required, since its restriction is read.
     */
    @Override
    public List<DepRole> findDepRoleIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {

        if (Collections.isEmpty(inParams) || StringUtils.isEmpty(column)) {
            return new ArrayList<DepRole>();
        }

        List<DepRole> depRoles = new ArrayList<DepRole>();
        // The caller's restriction is saved, then cleared, so each batch query holds exactly one
        // combined restriction instead of stacking restrictions from earlier batches.
        Restriction origin = condition.getRestriction();
        condition.clearRestrictions();
        List<Set<String>> paramsList = CollectionUtil.splitSet(inParams, 500);
        for (Set<String> params : paramsList) {
            List<DepRoleEntity> entities = getSession().getDepRoleDAO().find(condition
                    .addRestriction(RestrictionFactory.and(RestrictionFactory.in(column, params), origin)));
            depRoles.addAll(CollectionUtil.map(entities, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                @Override
                public DepRole convert(DepRoleEntity item) {
                    return EntityConvertUtil.toDepRole(item);
                }
            }));
            // Cleared after every batch so the next addRestriction starts fresh.
            condition.clearRestrictions();
        }
        // Restores the caller's original restriction, so after the call the condition has the same
        // restriction it had before.
        condition.addRestriction(origin);
        return depRoles;
    }

    /**
     * Recomputes each matching department's alias from its current name, issuing one update per
     * department. The condition goes to the DAO without column renaming.
     */
    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        List<DepartmentEntity> entities = getSession().getDepartmentDAO().find(condition);
        for (DepartmentEntity entity : entities) {
            getSession().getDepartmentDAO().update(entity.alias(AliasUtils.getAlias(entity.getName())));
        }
    }

    /**
     * Counts with the condition exactly as given, without column renaming.
     */
    @Override
    public long getDepartmentCount(QueryCondition condition) throws Exception {
        return getSession().getDepartmentDAO().count(condition);
    }

    /*
 *****************************************
 *       以下为私有方法
 *****************************************
 */

    private QueryCondition toDepartmentEntityQueryCondition(QueryCondition queryCondition) {
        // Renames condition columns to department entity names. A null condition becomes a fresh
        // empty one, so callers can always chain addRestriction on the result.
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.DEPARTMENT_MAPPER.getMap()) :
                QueryFactory.create();
    }

    /**
     * Same as the department variant but uses the dep role column mapping; null again yields an
     * empty condition.
     */
    private QueryCondition toDepRoleEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.DEP_ROLE_MAPPER.getMap()) :
                QueryFactory.create();
    }

    /**
     * Renames restriction columns using the department search mapping rather than the plain
     * department mapping.
     */
    private Restriction toDepartmentRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.DEPARTMENT_MAPPER_FOR_SEARCH.getMap());
    }

    private Restriction toPostRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.POST_MAPPER_FOR_SEARCH.getMap());
    }

    /**
     * Returns the ids of all dep roles belonging to the given departments, with duplicates
     * collapsed by the set.
     */
    private Set<String> findDepRoleIdByDepIdSet(Set<String> depIDSet) throws Exception {
        List<DepRoleEntity> list = getSession().getDepRoleDAO()
                .find(QueryFactory.create().addRestriction(
                        RestrictionFactory.in("departmentId", depIDSet)));
        return CollectionUtil.mapToSet(list, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });
    }

    /**
     * Deletes in batches of 500 department ids. Within each batch the order is links, authorities,
     * dep roles, then departments, because the first two steps find their rows through dep roles
     * that must still exist. A failure partway leaves earlier batches already deleted.
     */
    private void removeByDepartmentIdSet(Set<String> departmentIds) throws Exception {
        List<Set<String>> departmentIdSets = CollectionUtil.splitSet(departmentIds, 500);
        for (Set<String> departmentIdSet : departmentIdSets) {
            // The subquery selects dep role ids for this batch's departments only, so each batch's
            // link and authority deletes stay within that batch.
            SubQuery depRoleSubQuery = createDistinctSubQuery("id", DepRoleEntity.class, RestrictionFactory.in(
                    "departmentId", departmentIdSet));

            getSession().getUserRoleMiddleDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)).addRestriction(
                            RestrictionFactory.eq("roleType", RoleType.DEP))
            );
            getSession().getAuthorityDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)).addRestriction(
                            RestrictionFactory.eq("roleType", RoleType.DEP))
            );
            // Runs after the link and authority removals that depend on these rows through the
            // subquery.
            getSession().getDepRoleDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("departmentId", departmentIdSet))
            );
            getSession().getDepartmentDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id", departmentIdSet))
            );
        }
    }

    /**
     * The id restriction is added on top of the caller's condition, so results must satisfy both
     * the caller's filters and the id set.
     */
    private List<Department> findByDepartmentEntityIdSetAndQuery(Set<String> departmentIdSet, QueryCondition departmentCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition).addRestriction(RestrictionFactory.in("id", departmentIdSet)));
        return CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                return EntityConvertUtil.toDepartment(item);
            }
        });
    }

    /**
     * Turns dep roles into tree nodes stored in one map: post nodes are keyed by postId and
     * department nodes by department id. A dep role with no post adds its department node
     * directly. A post found in the preloaded map adds a post node and then tries to attach its
     * parent. The map values are then flattened into a single list.
     */
    private List<DepItem> findDepItems(
            List<DepRoleEntity> depRoleEntityList,
            Map<String, DepartmentEntity> departmentEntityMap,
            Map<String, PostEntity> postEntityMap) throws Exception {
        Map<String, Set<DepItem>> depItemMap = new HashMap<String, Set<DepItem>>();
        // The cache is a copy, so departments fetched while climbing are added here and the
        // caller's map is left unchanged.
        Map<String, DepartmentEntity> cachedDepartmentMap = new HashMap<String, DepartmentEntity>(departmentEntityMap);
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            String departmentId = depRoleEntity.getDepartmentId();
            String postId = depRoleEntity.getPostId();
            // Null and empty post ids are both treated as the department-only dep role.
            if ("".equals(postId) || postId == null) {
                //表示这个部门节点下没有岗位节点
                putParentItem(departmentId, depItemMap, cachedDepartmentMap);
                continue;
            }

            // A dep role whose post was not preloaded is skipped silently.
            PostEntity postEntity = postEntityMap.get(postId);
            if (postEntity != null) {
                DepItem item = new DepItem();
                item.setPost(EntityConvertUtil.toPost(postEntity));
                item.setPostDepartmentId(departmentId);
                CollectionUtil.addToSetMap(postId, item, depItemMap);
                findParentDepItem(item, depItemMap, cachedDepartmentMap);
            }
        }

        final List<DepItem> itemList = new ArrayList<DepItem>();
        // Post ids and department ids share one map, and all sets are flattened into the result
        // regardless of which kind of key holds them.
        for (Set<DepItem> s : depItemMap.values()) {
            itemList.addAll(s);
        }
        return itemList;
    }

    /**
     * Adds a node for the item's parent only when no entry exists yet under that parent id. This
     * check ends the upward walk once a branch reaches an ancestor that is already present.
     */
    private void findParentDepItem(DepItem item, Map<String, Set<DepItem>> depItemMap, Map<String, DepartmentEntity> cachedDepartmentMap)
            throws Exception {
        String parentId = item.getParentId();
        if (parentId == null) {
            return;
        }
        // putParentItem calls back into this method for the new node, so the walk continues toward
        // the root until a parent id is null, already present, or cannot be loaded.
        if (!depItemMap.containsKey(parentId)) {
            putParentItem(parentId, depItemMap, cachedDepartmentMap);
            return;
        }

    }

    /**
     * Loads the department through the cache and adds it as a department node keyed by its id. A
     * department that cannot be loaded adds nothing and ends the climb.
     */
    private void putParentItem(String parentId, Map<String, Set<DepItem>> depItemMap, Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {

        DepartmentEntity departmentEntity = getParentDepartmentEntity(parentId, cachedDepartmentMap);
        if (departmentEntity != null) {
            DepItem depItem = new DepItem();
            Department d = EntityConvertUtil.toDepartment(departmentEntity);
            // A root department's null parent id becomes an empty string, matching the convention
            // used in findDepartmentTree.
            if (d.getParentId() == null) {
                d.setParentId("");
            }
            depItem.setDepartment(d);
            CollectionUtil.addToSetMap(parentId, depItem, depItemMap);
            findParentDepItem(depItem, depItemMap, cachedDepartmentMap);
        }
    }

    /**
     * Reads from the cache first and falls back to the DAO. Only found departments are cached, so
     * a missing id is looked up again on each request.
     */
    private DepartmentEntity getParentDepartmentEntity(String parentDepartmentId, Map<String, DepartmentEntity> cachedDepartmentMap)
            throws Exception {
        if (parentDepartmentId == null) {
            return null;
        }
        DepartmentEntity departmentEntity = cachedDepartmentMap.get(parentDepartmentId);
        // Only a cache miss reaches the DAO, so each department is fetched at most once per
        // findDepItems call.
        if (departmentEntity == null) {
            departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
            if (departmentEntity != null) {
                cachedDepartmentMap.put(parentDepartmentId, departmentEntity);
            }
        }
        return departmentEntity;
    }

    /**
     * Recursively adds a department and its ancestors to the map, stopping at an id already in the
     * map or at a lookup that returns nothing. Entries are stored under the loaded entity's own
     * id.
     */
    private void findParentDepartmentEntity(String parentDepartmentId, Map<String, DepartmentEntity> parentDepartmentMap) throws Exception {
        // This check ends the recursion when two matched departments share ancestors; the second
        // walk stops at the first shared ancestor.
        if (parentDepartmentMap.containsKey(parentDepartmentId)) {
            return;
        }
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
        if (departmentEntity != null) {
            parentDepartmentMap.put(departmentEntity.getId(), departmentEntity);
            findParentDepartmentEntity(departmentEntity.getParentId(), parentDepartmentMap);
        }
    }

    /**
     * Collects the distinct department ids from dep roles, skipping roles without one. For
     * example, two posts in one department yield a single id.
     */
    private static Set<String> getDepartmentIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {

        return CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {

            @Override
            public boolean accept(DepRoleEntity item) {
                // The filter runs before convert, so null department ids never reach the returned
                // set.
                return item.getDepartmentId() != null;
            }

            @Override
            public String convert(DepRoleEntity item) {
                return item.getDepartmentId();
            }
        });
    }
}
