/*
 * Answers grade-authority queries over department roles, custom roles and users, and builds the
 * query restrictions that limit what a user manager may see. The lookup methods (getById, find,
 * findOne, findWithTotalCount) read a roleType equality out of the caller's condition, strip it,
 * rename columns for the chosen entity and wrap each result in a GradeAuthority. The user searches
 * delegate to the personnel controller's user controller after mergeQueryConditionWithManager has
 * added a subquery of users the manager may manage, and optionally users with no role at all.
 * Manager scope is collected from authority rows held by the manager directly, by each custom role
 * they hold, by each dep role they hold and every ancestor of it, and by each post.
 * classifyUserManagedRole splits those rows into accept and reject sets. The createManager*
 * methods return a null condition when no managed subquery is built, and their callers then return
 * an empty list without querying.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;
import com.fr.stable.query.sort.SortItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Grade authority over the dep-role tree, custom roles and users; the tree navigation methods
 * treat every id as a dep role id, while getById also falls back to custom roles and users.
 */
public class GradeAuthorityControllerImpl extends BaseExternalAuthorityController<GradeAuthority> implements GradeAuthorityController {

    /**
     * Reported by getAuthorityEntityType; classifyUserManagedRole matches the authorityEntityType
     * column against it, so only authority rows stored with this value count toward a manager's
     * scope.
     */
    public static final int AUTH_TYPE = 1;
    /**
     * Source of the user, department and custom-role controllers that the delegating searches call
     * once the manager restriction has been merged into the caller's condition.
     */
    private PersonnelController personnelController;

    /**
     * 权限类型是等级权限
     * @return 权限类型
     */
    protected AuthorityType getAuthorityType() {
        // classifyUserManagedRole filters authority rows on this type, and
        // findManagerDepartmentsWithFake stamps it into the REJECT detail it gives each fake
        // parent department.
        return AuthorizeAuthorityType.TYPE;
    }

    /**
     * 传入控制器容器的Session
     * @param session 控制容器Session
     */
    public GradeAuthorityControllerImpl(ControllerSession session, PersonnelController personnelController) {
        // The session passed to the base class supplies every DAO used here: dep role, custom
        // role, user, department, authority and extra property.
        super(session);
        this.personnelController = personnelController;
    }

    /**
     * 获取DepRoleEntity的权限类型
     * @return 权限类型
     */
    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    /**
     * 获取权限对象的所有子权限
     */
    @Override
    public List<GradeAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        // Children are found only for an existing dep role whose postId is empty; an unknown id, a
        // custom role or user id, or a post-bound dep role falls through to the empty list below.
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(authorityId);
        if (depRoleEntity != null && ComparatorUtils.equals(depRoleEntity.getPostId(), "")) {
            List<DepRoleEntity> childrenRole;
            // The root role is matched by its fixed id and has no department to match on, so its
            // children are found by an empty fullPath instead, with the root itself excluded
            // because it would match too.
            if (ComparatorUtils.equals(authorityId, "decision-dep-role-root")) {
                // 根角色：查找全路径为空的顶级角色（排除根角色自身）
                childrenRole = getSession().getDepRoleDAO().find(filterQueryCondition(RoleType.DEP, authorityCondition)
                        .addRestriction(
                                RestrictionFactory.and(
                                        RestrictionFactory.eq("fullPath", ""),
                                        RestrictionFactory.neq("id", "decision-dep-role-root"))));
            } else {
                // 查找全路径以该角色所在部门结尾的直接子角色
                childrenRole = getSession().getDepRoleDAO().find(filterQueryCondition(RoleType.DEP, authorityCondition)
                        .addRestriction(RestrictionFactory.endWith("fullPath", depRoleEntity.getDepartmentId())));
            }
            // Each child entity is wrapped as a DEP GradeAuthority in the DAO's order; the
            // caller's condition, after filterQueryCondition has removed roleType and renamed
            // columns, is combined with the fullPath restriction.
            List<GradeAuthority> resultList = CollectionUtil.map(childrenRole, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(DepRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(item));
                }
            });
            FineLoggerFactory.getLogger().debug("Found {} children grade authority of {} by query condition (condition={})",
                    resultList.size(), authorityId, authorityCondition);
            return resultList;
        }
        // Reached for an unknown id, a non-dep-role id or a dep role tied to a post; a new mutable
        // empty list is returned rather than null.
        FineLoggerFactory.getLogger().debug("Could not find children grade authority of {} by query condition (condition={})",
                authorityId, authorityCondition);
        return new ArrayList<GradeAuthority>();
    }

    @Override
    public List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception {
        //返回孩子Id列表
        List<String> ids = new ArrayList<String>();
        //找出所有孩子对象
        List<GradeAuthority> gradeAuthorities = findChildren(authorityId, authorityCondition);
        // Builds on findChildren, so the same empty-result cases apply and the ids keep the
        // children's order; the condition must still carry a roleType equality because
        // findChildren filters with it.
        for (GradeAuthority gradeAuthority : gradeAuthorities) {
            ids.add(gradeAuthority.getId());
        }
        return ids;
    }

    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        // Returns every descendant dep role id, not only direct children, and treats the id as a
        // dep role id.
        return getAllChildIdsByDepRoleId(authorityId);
    }

    @Override
    protected SubQuery subQueryAllChildrenId(String authorityId) throws Exception {
        // false excludes the role itself; the WithSelf variant passes true and is the one
        // createAllManagerChildrenSubQuery intersects with the manager's scope.
        return subQueryAllChildIdsByDepRoleId(authorityId, false);
    }

    @Override
    protected SubQuery subQueryAllChildrenIdWithSelf(String authorityId) throws Exception {
        return subQueryAllChildIdsByDepRoleId(authorityId, true);
    }

    @Override
    public Set<String> findAllParentId(String authorityId) throws Exception {
        DepRoleEntity entity = getSession().getDepRoleDAO().getById(authorityId);
        // The root role and unknown ids yield a new empty set; otherwise ancestors are read from
        // the stored fullPath in one step instead of by climbing parent links.
        return entity != null && !ComparatorUtils.equals(entity.getId(), "decision-dep-role-root")
                ? getAllDepRoleParentIdsByFullPath(entity.getFullPath())
                : new HashSet<String>();
    }

    @Override
    public GradeAuthority findParent(String deRoleId) throws Exception {
        // Yields null rather than an empty authority when no parent dep role is found.
        DepRoleEntity parent = getParentByDepRoleId(deRoleId);
        if (parent != null) {
            FineLoggerFactory.getLogger().debug("Found parent dep grade authority by id {}", deRoleId);
            return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(parent));
        }
        FineLoggerFactory.getLogger().debug("Could not find parent grade authority by id {}", deRoleId);
        return null;
    }

    @Override
    protected String findParentId(String deRoleId) throws Exception {
        // This parent lookup is also what the do/while loops in the managed subquery builders use
        // to climb from a held dep role until it returns null.
        return getParentIdByDepRoleId(deRoleId);
    }

    @Override
    public GradeAuthority getById(String id) throws Exception {
        // Probes three tables in a fixed order (dep role, then custom role, then user) and returns
        // the first hit, so an id present in two tables resolves to the earlier one; null when
        // none match.
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(id);
        if (depRoleEntity != null) {
            DepRole depRole = EntityConvertUtil.toDepRole(depRoleEntity);
            FineLoggerFactory.getLogger().debug("Found dep grade authority by id {}", id);
            return new GradeAuthority().roleType(RoleType.DEP).depRole(depRole);
        }
        // Custom roles are checked only after the dep-role lookup has missed.
        CustomRoleEntity customRoleEntity = getSession().getCustomRoleDAO().getById(id);
        if (customRoleEntity != null) {
            CustomRole customRole = EntityConvertUtil.toCustomRole(customRoleEntity);
            FineLoggerFactory.getLogger().debug("Found custom grade authority by id {}", id);
            return new GradeAuthority().roleType(RoleType.CUSTOM).customRole(customRole);
        }
        // Users are the last fallback; the user is converted without loading extra properties,
        // unlike findOne.
        UserEntity userEntity = getSession().getUserDAO().getById(id);
        if (userEntity != null) {
            User user = EntityConvertUtil.toUser(userEntity);
            FineLoggerFactory.getLogger().debug("Found user grade authority by id {}", id);
            return new GradeAuthority().roleType(RoleType.USER).user(user);
        }
        FineLoggerFactory.getLogger().debug("Could not find grade authority by id {}", id);
        return null;
    }

    /**
     * 按照查询条件来
     * @param queryCondition 查询条件
     * @return 权限列表
     * @throws Exception 异常
     */
    @Override
    public List<GradeAuthority> find(QueryCondition queryCondition) throws Exception {
        // getRoleType throws IllegalArgumentException when the condition has no top-level roleType
        // EQ restriction, so a null condition or one without roleType fails here before any query
        // runs.
        RoleType roleType = getRoleType(queryCondition);
        // The filtered copy carries the caller's paging, sorts and non-roleType restrictions with
        // column names mapped for the chosen role type.
        QueryCondition qc = filterQueryCondition(roleType, queryCondition);
        if (roleType == RoleType.DEP) {
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(qc);

            // Dep role entities are converted one by one and wrapped as DEP authorities in DAO
            // order.
            List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(DepRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug("Found {} grade authority of dep roles by query condition (condition={})",
                    resultList.size(), queryCondition);
            return resultList;
        } else if (roleType == RoleType.CUSTOM) {
            List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(qc);

            List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(CustomRoleEntity item) {
                    return new GradeAuthority().roleType(RoleType.CUSTOM).customRole(EntityConvertUtil.toCustomRole(item));
                }
            });

            FineLoggerFactory.getLogger().debug("Found {} grade authority of custom roles by query condition (condition={})",
                    resultList.size(), queryCondition);
            return resultList;
        } else if (roleType == RoleType.USER) {
            // Users are loaded through findUserByEntityCondition rather than straight from the
            // user DAO as the two role branches are.
            List<User> userList = findUserByEntityCondition(qc);

            List<GradeAuthority> resultList = CollectionUtil.map(userList, new CollectionUtil.MapIteratee<User, GradeAuthority>() {
                @Override
                public GradeAuthority convert(User item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.USER).user(item);
                }
            });

            FineLoggerFactory.getLogger().debug("Found {} grade authority of user roles by query condition (condition={})",
                    resultList.size(), queryCondition);
            return resultList;
        }
        // Only reached for a role type other than DEP, CUSTOM or USER, such as POST; an empty
        // mutable list is returned.
        FineLoggerFactory.getLogger().debug("Could not find grade authority of custom roles by query condition (condition={})",
                queryCondition);
        return new ArrayList<GradeAuthority>();
    }

    /**
     * 找到一个符合条件的权限
     * @param queryCondition 查询条件
     * @return 权限对象
     * @throws Exception 异常
     */
    @Override
    public GradeAuthority findOne(QueryCondition queryCondition) throws Exception {
        // roleType holds one value, so at most one of the three independent if blocks below runs
        // its DAO query; a miss leaves gradeAuthority null.
        RoleType roleType = getRoleType(queryCondition);
        QueryCondition qc = filterQueryCondition(roleType, queryCondition);
        GradeAuthority gradeAuthority = null;
        if (roleType == RoleType.DEP) {
            // The DAO result is cast to the entity type and converted before the null check.
            DepRole depRole = EntityConvertUtil.toDepRole((DepRoleEntity) getSession().getDepRoleDAO().findOne(qc));
            if (depRole != null) {
                gradeAuthority = new GradeAuthority().roleType(RoleType.DEP).depRole(depRole);
                FineLoggerFactory.getLogger().debug("Found grade authority of dep role by condition {}", queryCondition);
            }
        }
        if (roleType == RoleType.CUSTOM) {
            CustomRole customRole = EntityConvertUtil.toCustomRole((CustomRoleEntity) getSession().getCustomRoleDAO().findOne(qc));
            if (customRole != null) {
                gradeAuthority = new GradeAuthority().roleType(RoleType.CUSTOM).customRole(customRole);
                FineLoggerFactory.getLogger().debug("Found grade authority of custom role by condition {}", queryCondition);
            }
        }
        if (roleType == RoleType.USER) {
            // Only the user branch loads extra properties: rows whose relatedId is this user's id
            // and whose type is UserPropertyType.TYPE are attached by putUserExtraProperties
            // before the user is wrapped.
            User user = EntityConvertUtil.toUser((UserEntity) getSession().getUserDAO().findOne(qc));
            if (user != null) {
                // 获取扩展属性
                List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                        .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
                putUserExtraProperties(user, extraPropertyEntityList);
                gradeAuthority = new GradeAuthority().roleType(RoleType.USER).user(user);
                FineLoggerFactory.getLogger().debug("Found grade authority of user role by condition {}", queryCondition);
            }
        }
        // Null is returned to the caller for a miss or for an unsupported role type; only a debug
        // line records it.
        if (gradeAuthority == null) {
            FineLoggerFactory.getLogger().debug("Could not find grade authority by condition {}", queryCondition);
        }
        return gradeAuthority;
    }

    @Override
    public DataList<GradeAuthority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // Same dispatch as find, but each branch copies the DAO's total count into the result, so
        // paging callers see the unpaged total rather than the size of the page.
        RoleType roleType = getRoleType(queryCondition);
        QueryCondition qc = filterQueryCondition(roleType, queryCondition);
        if (roleType == RoleType.DEP) {
            DataList<DepRoleEntity> depRoleEntityDataList = getSession().getDepRoleDAO().findWithTotalCount(qc);

            List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(DepRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.DEP)
                            .depRole(EntityConvertUtil.toDepRole(item));
                }
            });
            FineLoggerFactory.getLogger().debug("Found {} grade authority of dep roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, depRoleEntityDataList.getTotalCount());
            // The list holds only the current page while totalCount comes from the DAO query.
            return new DataList<GradeAuthority>().list(resultList).totalCount(depRoleEntityDataList.getTotalCount());
        } else if (roleType == RoleType.CUSTOM) {
            DataList<CustomRoleEntity> customRoleEntityDataList = getSession().getCustomRoleDAO().findWithTotalCount(qc);

            List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
                @Override
                public GradeAuthority convert(CustomRoleEntity item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.CUSTOM)
                            .customRole(EntityConvertUtil.toCustomRole(item));
                }
            });
            FineLoggerFactory.getLogger().debug("Found {} grade authority of custom roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount());
            return new DataList<GradeAuthority>().list(resultList).totalCount(customRoleEntityDataList.getTotalCount());
        } else if (roleType == RoleType.USER) {
            // The user branch takes both page and total from
            // findUserWithTotalCountByEntityCondition.
            DataList<User> userDataList = findUserWithTotalCountByEntityCondition(qc);

            List<GradeAuthority> resultList = CollectionUtil.map(userDataList.getList(), new CollectionUtil.MapIteratee<User, GradeAuthority>() {
                @Override
                public GradeAuthority convert(User item) throws Exception {
                    return new GradeAuthority().roleType(RoleType.USER)
                            .user(item);
                }
            });

            FineLoggerFactory.getLogger().debug("Found {} grade authority of user roles by query condition (condition={}) total count {}",
                    resultList.size(), queryCondition, userDataList.getTotalCount());
            return new DataList<GradeAuthority>().list(resultList).totalCount(userDataList.getTotalCount());
        }
        FineLoggerFactory.getLogger().debug("Could not find grade authority by query condition (condition={})", queryCondition);
        // The empty fallback sets no total count, unlike the three branches above.
        return new DataList<GradeAuthority>().list(new ArrayList<GradeAuthority>());
    }

    @Override
    public DataList<User> findUserWithNoRole(String userId, QueryCondition queryCondition) throws Exception {
        // true ORs users with no UserRoleMiddleEntity row into the manager's managed users, so
        // unassigned users are listed as well.
        return personnelController.getUserController().findWithTotalCount(mergeQueryConditionWithManager(queryCondition, userId, true));
    }

    /**
     * 找出不包括没有任何角色用户在内的可管理用户
     * @param userId 用户id
     * @param queryCondition 用户的查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findUserWithoutNoRole(String userId, QueryCondition queryCondition) throws Exception {
        // false keeps only users reachable through the manager's scope; users with no role are
        // left out.
        return personnelController.getUserController().findWithTotalCount(mergeQueryConditionWithManager(queryCondition, userId, false));
    }

    /**
     * 查找 - 部门角色范围内的 - 该用户可管理的用户 (数据安全)
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param containsNoDepRoleUser 是否要包含无部门角色用户
     * @param userCondition 用户查询条件
     * @return 查找的用户分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findInDepRole(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        // containsNoDepRoleUser goes to the user controller and also to the merge, where it
        // decides whether users with no role at all pass the manager filter.
        return personnelController.getUserController().findInDepRole(depRoleIds, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
    }

    /**
     * 查找 - 用户 - 在特定部门下的某个特定岗位 - 该用户可以管理的用户集合
     * @param userId 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @param userCondition 用户查询条件
     * @return 查找的用户分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findByDepartmentAndPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception {
        // The two-argument merge leaves out users with no role.
        return personnelController.getUserController().findByDepartmentAndPost(departmentId, postId, mergeQueryConditionWithManager(userCondition, userId));
    }

    /**
     * 查找 - 用户 - 不属于特定部门的特定岗位下的用户 - 该用户可以管理的用户集合
     * @param userId 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @param userCondition 用户查询条件
     * @return 查找的用户分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findNotOfDepartmentOrPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception {
        // Passes true, so users with no role at all pass the manager filter alongside managed
        // users.
        return personnelController.getUserController().findNotOfDepartmentOrPost(departmentId, postId, mergeQueryConditionWithManager(userCondition, userId, true));
    }

    /**
     * 查询用户部门角色并且用户必须在特定自定义角色内的用户对象（用于查询组的用户）
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param customRoleId 属于自定义角色id
     * @param containsNoDepRoleUser 是否要包含无部门角色用户
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findByDepRoleAndCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        // Uses the two-argument merge, so users with no role are excluded from the manager filter
        // even when containsNoDepRoleUser is true; the flag reaches only the user controller.
        return personnelController.getUserController().findByDepRoleAndCustomRole(depRoleIds, customRoleId, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId));
    }

    /**
     * 查询特定部门角色并且用户不在特定自定义角色内的用户对象（用于查询组的用户）
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param customRoleId 属于自定义角色id
     * @param containsNoDepRoleUser 是否包括没有部门人员
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        // The flag is reused for the merge, so asking for users without a dep role also admits
        // users with no role at all.
        return personnelController.getUserController().findInDepRoleAndNotOfCustomRole(depRoleIds, customRoleId, containsNoDepRoleUser, mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
    }

    /**
     * 查找 - 用户 - 在特定自定义角色下的用户
     * @param userId 用户id
     * @param customRoleId 自定义角色id
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findByCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception {
        // The two-argument merge leaves out users with no role.
        return personnelController.getUserController().findByCustomRole(customRoleId, mergeQueryConditionWithManager(userCondition, userId));
    }

    /**
     * 查找 - 用户 - 不属于特定自定义角色下的用户
     * @param userId 用户id
     * @param customRoleId 自定义角色id
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findNotOfCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception {
        // Passes true, so users with no role at all pass the manager filter alongside managed
        // users.
        return personnelController.getUserController().findNotOfCustomRole(customRoleId, mergeQueryConditionWithManager(userCondition, userId, true));
    }

    /**
     * 查找 - 特定部门角色范围内的 - 拥有某种用户产品类型的用户
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param containsNoDepRoleUser 是否包含无部门角色用户
     * @param typeKey 用户产品类型key
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findByDepRoleAndUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // containsNoDepRoleUser is forwarded both to the user controller and to the merge as the
        // no-role switch.
        return personnelController.getUserController().findByDepRoleAndUserProductType(depRoleIds, containsNoDepRoleUser, typeKey, isTypeKeyStrict, mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
    }

    /**
     * 查找 - 特定部门角色范围内的 - 不拥有某种用户产品类型的用户
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param containsNoDepRoleUser 是否包含无部门角色用户
     * @param typeKey 用户产品类型key
     * @param isTypeKeyStrict 是否是严格模式
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // Same pairing as the positive product-type search: the flag feeds both the user
        // controller and the merge.
        return personnelController.getUserController().findInDepRoleAndNotOfUserProductType(depRoleIds, containsNoDepRoleUser, typeKey, isTypeKeyStrict, mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
    }

    /**
     * 查找 - 特定部门角色范围内的 - 拥有某种用户产品类型的用户，不包含另外特定的用户产品类型
     * @param userId 用户id
     * @param depRoleIds 部门角色id集合
     * @param containsNoDepRoleUser 是否包含无部门角色用户
     * @param typeKey 用户产品类型key
     * @param excludeTypeKeys 排除掉用户产品类型key列表
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        // The flag is forwarded to both calls, and excludeTypeKeys goes to the user controller
        // unchanged.
        return personnelController.getUserController().findInDepRoleAndBetweenUserProductTypes(depRoleIds, containsNoDepRoleUser, typeKey, excludeTypeKeys, mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
    }

    /**
     * 通过用户产品类型来查找用户
     * @param userId 用户id
     * @param typeKey 用户产品类型key
     * @param isTypeKeyStrict isTypeKeyStrict是否是严格模式
     * @param userCondition 用户查询条件
     * @return 查找的用户分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findByUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // Passes true, so users with no role at all pass the manager filter alongside managed
        // users.
        return personnelController.getUserController().findByUserProductType(typeKey, isTypeKeyStrict, mergeQueryConditionWithManager(userCondition, userId, true));
    }

    /**
     * 通过用户产品类型来不包含某特定用户产品类型的用户
     * @param userId 用户id
     * @param typeKey 用户产品类型key
     * @param isTypeKeyStrict isTypeKeyStrict是否是严格模式
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findNotOfUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // Passes true; the manager filter is merged before the user controller applies its own
        // product-type restriction.
        return personnelController.getUserController().findNotOfUserProductType(typeKey, isTypeKeyStrict, mergeQueryConditionWithManager(userCondition, userId, true));
    }

    /**
     * 查找拥有某种用户产品类型、但不包含另外特定用户产品类型的用户
     * @param userId 用户id
     * @param typeKey 用户产品类型key
     * @param excludeTypeKeys 排除掉用户产品类型key列表
     * @param userCondition 用户查询条件
     * @return 用户的分页对象
     * @throws Exception 异常
     */
    @Override
    public DataList<User> findBetweenUserProductTypes(String userId, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        // Passes true, so users with no role at all pass the manager filter alongside managed
        // users.
        return personnelController.getUserController().findBetweenUserProductTypes(typeKey, excludeTypeKeys, mergeQueryConditionWithManager(userCondition, userId, true));
    }

    /**
     * 用于创建用户管理员可访问的无权限的用户查询条件
     * @return 查询条件
     * @throws Exception 异常
     */
    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception {
        // With true the or-list always holds the no-role restriction, so this never falls back to
        // the id = null condition; the given condition is modified in place and returned, or a new
        // one is created when it is null.
        return mergeQueryConditionWithManager(queryCondition, managerUserId, true);
    }

    /**
     * 创建一个通过“用户管理员权限”搜到自定义角色的查询条件
     * @param queryCondition 用户查询条件
     * @param managerUserId 用户id
     * @return 限制条件
     * @throws Exception 异常
     */
    @Override
    public QueryCondition createManagerCustomRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
        // A null condition is replaced by a new one; otherwise the caller's condition is modified
        // in place by addRestriction.
        SubQuery subQuery = createManagedCustomRolesSubQuery(managerUserId);
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        if (subQuery != null) {
            return queryCondition.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        // 返回null，后续得不到任何数据
        return null;
    }

    /**
     * 创建一个通过“用户管理员权限”搜到部门角色的查询条件
     * @param queryCondition 用户查询条件
     * @param managerUserId 用户id
     * @return 限制条件
     * @throws Exception 异常
     */
    @Override
    public QueryCondition createManagerDepRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
        // The accumulator set is discarded here; only the subquery of managed dep role ids is
        // used.
        SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<String>());
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        if (subQuery != null) {
            return queryCondition.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        // 返回null，后续得不到任何数据
        return null;
    }

    /**
     * 创建一个通过“用户管理员权限”搜到部门的查询条件
     * @param queryCondition 用户查询条件
     * @param managerUserId 用户id
     * @return 限制条件
     * @throws Exception 异常
     */
    @Override
    public QueryCondition createManagerDepartmentQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
        SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<String>());
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        if (subQuery != null) {
            // Managed dep role ids are mapped to their distinct departmentId values, so a
            // department qualifies when at least one of its dep roles is managed.
            SubQuery departmentSubQuery = createDistinctSubQuery("departmentId", DepRoleEntity.class, RestrictionFactory.inQuery("id", subQuery));
            return queryCondition.addRestriction(RestrictionFactory.inQuery("id", departmentSubQuery));
        }
        // 返回null，后续得不到任何数据
        return null;
    }

    /**
     * 找出用户管理员能定制的部门角色
     * @param queryCondition 部门角色查询条件
     * @param managerUserId 用户id
     * @return 用户管理员能管理的部门角色
     */
    @Override
    public List<DepRole> findManagerDepRole(QueryCondition queryCondition, String managerUserId) throws Exception {
        // A null condition means no managed subquery was built, so an empty list is returned
        // without querying.
        queryCondition = createManagerDepRoleQueryCondition(queryCondition, managerUserId);
        if (queryCondition == null) {
            // 说明没有任何查询数据
            return new ArrayList<DepRole>();
        }
        List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(queryCondition);
        // Entities are converted one by one in DAO order.
        return CollectionUtil.map(depRoleEntities, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });
    }

    @Override
    public List<Department> findManagerDepartmentsWithFake(QueryCondition queryCondition, String managerUserId) throws Exception {
        // Returns the managed departments followed by their ancestor departments that are not
        // managed themselves; the existing comments mark those ancestors as path-only virtual
        // parents.
        Set<String> allAcceptDepRoleIds = new HashSet<String>();
        LinkedList<Department> result = new LinkedList<Department>();
        SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, allAcceptDepRoleIds);
        // No subquery means no scope, so an empty list is returned.
        if (subQuery == null) {
            return new ArrayList<Department>();
        }

        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // condition is derived before the managed-department restriction is added below, and it is
        // the condition the fake-parent lookup applies.
        QueryCondition condition = queryCondition.convertRestrictionColumnNames(new HashMap<String, String>());

        // 选出所有的有部门角色的部门
        SubQuery departmentSubQuery = createDistinctSubQuery("departmentId", DepRoleEntity.class, RestrictionFactory.inQuery("id", subQuery));
        // The caller's condition object is changed here by this added restriction.
        queryCondition.addRestriction(RestrictionFactory.inQuery("id", departmentSubQuery));
        List<com.fr.decision.authority.data.Department> departmentEntities = personnelController.getDepartmentController().find(queryCondition);
        if (departmentEntities != null && !departmentEntities.isEmpty()) {
            result.addAll(departmentEntities);
        }

        // 选出所有需要用到的部分
        List<DepartmentEntity> allManagerDepartments = getSession().getDepartmentDAO().find(QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("id", departmentSubQuery)));
        // This load ignores the caller's filters, so ancestor paths are gathered from every
        // managed department, not only those matching the filters.
        Set<String> allManagerDepartmentIds = new HashSet<String>();
        Set<String> fakeParentIds = new HashSet<String>();
        for (DepartmentEntity entity : allManagerDepartments) {
            allManagerDepartmentIds.add(entity.getId());
            // Example: a managed department whose fullPath is A-_-B adds A and B; if B is also
            // managed, removeAll drops it and only A remains as a fake parent. An empty fullPath
            // adds nothing.
            if (StringUtils.isNotEmpty(entity.getFullPath())) {
                // 选出所有部门全路径列表
                fakeParentIds.addAll(Arrays.asList(entity.getFullPath().split("-_-")));
            }
        }
        // 排除掉所有真正的部门Id
        fakeParentIds.removeAll(allManagerDepartmentIds);

        // Fake parents are fetched with the caller's filters and appended after the real
        // departments; each gets a new details list holding only a REJECT entry of this
        // controller's authority type.
        for (com.fr.decision.authority.data.Department department : personnelController.getDepartmentController().findIn("id", fakeParentIds, condition)) {
            List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
            // authority-detail为不通过，说明这只是一个全路径的虚拟父
            details.add(new AuthorityDetail().authorityType(getAuthorityType()).authorityValue(AuthorityValue.REJECT));
            department.setAuthorityDetailList(details);
            result.add(department);
        }

        // Real departments come first and fake parents after them; because managed ids were
        // removed from fakeParentIds, no department is listed in both groups.
        return result;
    }

    @Override
    public List<com.fr.decision.authority.data.Department> findManagerDepartmentsWithoutFake(QueryCondition queryCondition, String managerUserId) throws Exception {
        // Unlike the WithFake variant, only departments owning a managed dep role are returned,
        // with no ancestors added.
        queryCondition = createManagerDepartmentQueryCondition(queryCondition, managerUserId);
        if (queryCondition == null) {
            return new ArrayList<com.fr.decision.authority.data.Department>();
        }
        return personnelController.getDepartmentController().find(queryCondition);
    }

    /**
     * 用于查询用户管理员可访问的自定义角色
     * @param queryCondition 自定义角色查询条件
     * @param managerUserId 用户id
     * @return 自定义角色列表
     * @throws Exception 异常
     */
    @Override
    public List<com.fr.decision.authority.data.CustomRole> findManagerCustomRole(QueryCondition queryCondition, String managerUserId) throws Exception {
        // A null condition means no managed subquery was built, so an empty list is returned
        // without querying.
        queryCondition = createManagerCustomRoleQueryCondition(queryCondition, managerUserId);
        if (queryCondition == null) {
            // 说明条件不满足
            return new ArrayList<com.fr.decision.authority.data.CustomRole>();
        }
        return personnelController.getCustomRoleController().find(queryCondition);
    }

    /**
     * 查找特定管理员下顶级id之下用户有权限访问的全部权限列表
     * @param managerUserId 管理员id
     * @param authorityId 上级权限id
     * @return 符合的权限列表
     * @throws Exception 异常
     */
    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception {
        // Intersects the manager's managed dep roles with the subtree of authorityId including
        // itself; null when either subquery is missing, which callers must handle.
        SubQuery depRolesSubQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<String>());
        SubQuery subQuery = subQueryAllChildrenIdWithSelf(authorityId);
        if (depRolesSubQuery != null && subQuery != null) {
            return createDistinctSubQuery("id", DepRoleEntity.class, RestrictionFactory.and(
                    RestrictionFactory.inQuery("id", depRolesSubQuery),
                    RestrictionFactory.inQuery("id", subQuery)
            ));
        }
        return null;
    }

    /**
     * 通过查询条件获取该查询条件中 roleType 的实际类型
     * @param queryCondition 查询条件
     * @return 角色类型
     */
    private RoleType getRoleType(QueryCondition queryCondition) {
        // Only direct children of the top-level restriction are scanned, so a roleType nested
        // deeper in an and/or group is not found.
        boolean b = queryCondition != null &&
                queryCondition.getRestriction() != null &&
                queryCondition.getRestriction().hasChildRestrictions();
        if (b) {
            for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
                // The first roleType EQ decides; a roleType restriction with another comparison is
                // skipped, and an EQ whose value is not a RoleType throws instead of being
                // skipped.
                if (ComparatorUtils.equals("roleType", restriction.getColumnName()) && restriction.getType() == RestrictionType.EQ) {
                    Object o = restriction.getColumnValue();
                    if (o instanceof RoleType) {
                        return (RoleType) o;
                    } else {
                        throw new IllegalArgumentException("invalid query condition: roleType type error");
                    }
                }
            }
        }
        // Reached for a null condition, no restrictions, or no roleType EQ among the direct
        // children.
        throw new IllegalArgumentException("invalid query condition: must specify roleType equals condition");
    }

    /**
     * 过滤查询条件
     * @param roleType 角色类型
     * @param queryCondition 查询条件
     * @return 过滤后的查询条件
     */
    private QueryCondition filterQueryCondition(RoleType roleType, QueryCondition queryCondition) {
        // 过滤去掉 'roleType = ?' 之后的查询条件，并按角色类型转换列名
        QueryCondition qc = QueryFactory.create()
                .skip(queryCondition.getSkip())
                .count(queryCondition.getCount());
        // Skip, count and sort items are copied into a new condition; the caller's condition
        // object is left unchanged here.
        for (SortItem item : queryCondition.getSortList()) {
            qc.addSort(item.getColumnName(), item.isDesc());
        }
        // The caller's condition must have a root restriction; every roleType child is dropped
        // whatever its comparison, because roleType has already chosen which DAO to query.
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if (ComparatorUtils.equals("roleType", restriction.getColumnName())) {
                continue;
            }
            qc.addRestriction(restriction);
        }
        // Restriction column names are mapped to the chosen entity's names through EntityMapper;
        // any other role type keeps names as given.
        if (roleType == RoleType.DEP) {
            return qc.convertRestrictionColumnNames(EntityMapper.DEP_ROLE_MAPPER.getMap());
        } else if (roleType == RoleType.CUSTOM) {
            return qc.convertRestrictionColumnNames(EntityMapper.CUSTOM_ROLE_MAPPER.getMap());
        } else if (roleType == RoleType.USER) {
            return qc.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap());
        }
        return qc;
    }

    /**
     * 获取某个用户管理员管辖的用户，返回其交集部分
     * @param queryCondition 用户的查询条件
     * @param managerUserId 用户id
     * @return 添加了限制的 QueryCondition
     * @throws Exception 异常
     */
    private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId) throws Exception {
        // Always passes false, so users with no role are not added.
        return mergeQueryConditionWithManager(queryCondition, managerUserId, false);
    }

    /**
     * 获取某个用户管理员管辖的用户，返回其交集部分
     * @param queryCondition 用户查询条件
     * @param managerUserId 用户管理员id
     * @param containsNoRoleUser 是否包含无角色的用户
     * @return 添加了限制的QueryCondition
     * @throws Exception 异常
     */
    private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId, boolean containsNoRoleUser) throws Exception {
        // The or-list may hold "id not in users with any role" when requested and "id in managed
        // users" when a subquery exists; the group is added to the caller's restrictions.
        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        if (containsNoRoleUser) {
            // 添加无任何角色的用户
            orRestrictions.add(createNoRoleUserSubQuery());
        }
        SubQuery subQuery = createManagedUsersSubQuery(managerUserId);
        if (subQuery != null) {
            orRestrictions.add(RestrictionFactory.inQuery("id", subQuery));
        }
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // The fallback drops the caller's condition and uses id = null, which the existing comment
        // says matches nothing; it is reached only with containsNoRoleUser false and no
        // managed-user subquery.
        if (!orRestrictions.isEmpty()) {
            queryCondition.addRestriction(RestrictionFactory.or(orRestrictions));
            return queryCondition;
        }
        //返回空的查询条件，以后就查不到任何数据了
        return QueryFactory.create().addRestriction(RestrictionFactory.eq("id", null));
    }

    /**
     * Collects the custom roles the manager may manage by OR-ing grants from four sources: the
     * manager's own user-level authority, each custom role they hold, each dep role they hold plus
     * every ancestor of it, and each post.
     */
    private SubQuery createManagedCustomRolesSubQuery(String managerUserId) throws Exception {
        Set<String> customRoleIds = new HashSet<String>();
        Set<String> depRoleIds = new HashSet<String>();
        Set<String> postIds = new HashSet<String>();
        // classifyUserRole fills the three sets in place with the manager's custom role, dep role
        // and post ids.
        classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);

        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        LinkedList<Restriction> userRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(managerUserId, RoleType.USER);
        // Index 0 is the accept restriction and index 1 the reject restriction; either may be null
        // when no matching authority rows exist.
        Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0);
        // The manager's own reject is turned into an id restriction on CustomRoleEntity and passed
        // to every dealWith call below.
        Restriction userRoleRejectRestriction = createUserRejectRestriction("id", CustomRoleEntity.class, userRoleRestrictions.get(1));
        if (userRoleAcceptRestriction != null) {
            orRestrictions.add(userRoleAcceptRestriction);
        }

        for (String customRoleId : customRoleIds) {
            LinkedList<Restriction> customRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM);
            dealWithCustomRole(customRoleRestrictions, userRoleRejectRestriction, orRestrictions, "id", CustomRoleEntity.class);
        }

        for (String depRoleId : depRoleIds) {
            // The list is shared by every step of the climb from one held dep role and is
            // recreated for the next held role.
            List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<SubQuery>();
            // The body runs for the held role before the first parent lookup; for a held role R
            // whose only ancestor is P it runs for R, then P, then stops when the lookup returns
            // null.
            do {
                LinkedList<Restriction> depRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(depRoleId, RoleType.DEP);
                dealWithDepRole(depRoleRestrictions, userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions, "id", CustomRoleEntity.class);
            } while ((depRoleId = getParentIdByDepRoleId(depRoleId)) != null);
        }

        for (String postId : postIds) {
            dealWithPost(createCustomRoleAcceptAndRejectRestriction(postId, RoleType.POST), userRoleRejectRestriction, orRestrictions, "id", CustomRoleEntity.class);
        }
        // When no grant was collected a null restriction is passed instead of an empty or-group.
        return createDistinctSubQuery("id", CustomRoleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * Same structure as the custom-role builder, but dep roles expand through
     * createTreeRestriction, and every accepted dep role id found from any source is added to
     * allAcceptDepRoleIds.
     */
    private SubQuery createManagedDepRolesSubQuery(String managerUserId, Set<String> allAcceptDepRoleIds) throws Exception {
        Set<String> customRoleIds = new HashSet<String>();
        Set<String> depRoleIds = new HashSet<String>();
        Set<String> postIds = new HashSet<String>();
        classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);

        List<Restriction> orRestrictions = new ArrayList<Restriction>();

        LinkedList<Restriction> userRoleRestrictions = createDepRoleAcceptAndRejectRestriction(managerUserId, RoleType.USER, allAcceptDepRoleIds);
        Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0);
        // The manager's own reject is turned into an id restriction on DepRoleEntity and shared by
        // all handlers below.
        Restriction userRoleRejectRestriction = createUserRejectRestriction("id", DepRoleEntity.class, userRoleRestrictions.get(1));
        if (userRoleAcceptRestriction != null) {
            orRestrictions.add(userRoleAcceptRestriction);
        }

        for (String customRoleId : customRoleIds) {
            LinkedList<Restriction> customRoleRestrictions = createDepRoleAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM, allAcceptDepRoleIds);
            dealWithCustomRole(customRoleRestrictions, userRoleRejectRestriction, orRestrictions, "id", DepRoleEntity.class);
        }

        for (String depRoleId : depRoleIds) {
            // Fresh per held dep role and shared across its ancestors, as in the custom-role
            // builder.
            List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<SubQuery>();
            // Each iteration also adds that level's accepted dep role ids to allAcceptDepRoleIds.
            do {
                LinkedList<Restriction> depRoleRestrictions = createDepRoleAcceptAndRejectRestriction(depRoleId, RoleType.DEP, allAcceptDepRoleIds);
                dealWithDepRole(depRoleRestrictions, userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions, "id", DepRoleEntity.class);
            } while ((depRoleId = getParentIdByDepRoleId(depRoleId)) != null);
        }

        for (String postId : postIds) {
            dealWithPost(createDepRoleAcceptAndRejectRestriction(postId, RoleType.POST, allAcceptDepRoleIds), userRoleRejectRestriction, orRestrictions, "id", DepRoleEntity.class);
        }
        // Distinct ids keep a dep role granted by several sources to a single row.
        return createDistinctSubQuery("id", DepRoleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * 创建一个子查询，从 UserRoleMiddleEntity 中选出用户管理员可管辖的用户id
     * @param managerUserId 用户id
     * @return 子查询
     * @throws Exception 异常
     */
    private SubQuery createManagedUsersSubQuery(String managerUserId) throws Exception {
        // Restrictions here target roleId because UserRoleMiddleEntity links users to roles; the
        // final subquery selects the distinct userId of matching rows.
        Set<String> customRoleIds = new HashSet<String>();
        Set<String> depRoleIds = new HashSet<String>();
        Set<String> postIds = new HashSet<String>();
        //将用户管理员的拥有的所有自定角色Id，部门角色Id，岗位Id集合区分开来
        classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);

        List<Restriction> orRestrictions = new ArrayList<Restriction>();

        // Dep roles here expand through createUserRestriction, which works on roleId, rather than
        // the id-based tree restriction used for dep role entities.
        LinkedList<Restriction> userRoleRestrictions = createUserAcceptAndRejectRestriction(managerUserId, RoleType.USER);
        Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0);
        if (userRoleAcceptRestriction != null) {
            orRestrictions.add(userRoleAcceptRestriction);
        }
        // The manager's own reject becomes a roleId restriction on the middle table and is handed
        // to every dealWith call.
        Restriction userRoleRejectRestriction = createUserRejectRestriction("roleId", UserRoleMiddleEntity.class, userRoleRestrictions.get(1));

        for (String customRoleId : customRoleIds) {
            dealWithCustomRole(createUserAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM), userRoleRejectRestriction, orRestrictions, "roleId", UserRoleMiddleEntity.class);
        }

        for (String depRoleId : depRoleIds) {
            // Fresh per held dep role and shared while climbing its ancestors.
            List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<SubQuery>();
            do {
                //逐级向上处理该部门角色及其各级父角色
                dealWithDepRole(createUserAcceptAndRejectRestriction(depRoleId, RoleType.DEP), userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions, "roleId", UserRoleMiddleEntity.class);
            } while ((depRoleId = getParentIdByDepRoleId(depRoleId)) != null);
        }
        //处理用户岗位管理员所属岗位最基本的限制条件，添加到orRestrictions中
        for (String postId : postIds) {
            dealWithPost(createUserAcceptAndRejectRestriction(postId, RoleType.POST), userRoleRejectRestriction, orRestrictions, "roleId", UserRoleMiddleEntity.class);
        }
        // A user holding several managed roles appears once because the selected column is
        // distinct.
        return createDistinctSubQuery("userId", UserRoleMiddleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * 根据用户或者角色id获取到他的管理权限所有接受和排除限制条件
     * @param id 自定义角色Id或者角色Id或岗位Id
     * @param roleType 角色类型，是角色Id还是岗位Id
     * @return 接受和排除条件
     */
    private LinkedList<Restriction> createUserAcceptAndRejectRestriction(String id, RoleType roleType) throws Exception {
        Set<String> acceptDepRoleIdSet = new HashSet<String>();
        Set<String> acceptCustomRoleIdSet = new HashSet<String>();
        Set<String> rejectDepRoleIdSet = new HashSet<String>();
        Set<String> rejectCustomRoleIdSet = new HashSet<String>();
        //将用户管理员的拥有的所有自定义角色id和部门角色id，区分为不可接受和可接受的角色id集合
        classifyUserManagedRole(id, roleType, acceptDepRoleIdSet, acceptCustomRoleIdSet, rejectDepRoleIdSet, rejectCustomRoleIdSet);

        LinkedList<Restriction> restrictions = new LinkedList<Restriction>();
        //先后添加该用户的管理权限接受和排除限制条件到restrictions中，
        restrictions.add(createUserRestriction(acceptDepRoleIdSet, rejectDepRoleIdSet, acceptCustomRoleIdSet));
        // The reject entry swaps the sets: rejected dep roles become the "in" side with accepted
        // ones carved out, plus rejected custom roles. A rejected role nested under an accepted
        // one is cut from the accept entry, and an accepted role nested under a rejected one is
        // cut from the reject entry.
        restrictions.add(createUserRestriction(rejectDepRoleIdSet, acceptDepRoleIdSet, rejectCustomRoleIdSet));
        return restrictions;
    }

    /**
     * Custom-role grants are collected into new sets that are then discarded; accepted dep role
     * ids are also added to the caller's allAcceptDepRoleIds accumulator.
     */
    private LinkedList<Restriction> createDepRoleAcceptAndRejectRestriction(String id, RoleType roleType, Set<String> allAcceptDepRoleIds) throws Exception {
        Set<String> acceptDepRoleIdSet = new HashSet<String>();
        Set<String> rejectDepRoleIdSet = new HashSet<String>();
        classifyUserManagedRole(id, roleType, acceptDepRoleIdSet, new HashSet<String>(), rejectDepRoleIdSet, new HashSet<String>());
        allAcceptDepRoleIds.addAll(acceptDepRoleIdSet);

        LinkedList<Restriction> restrictions = new LinkedList<Restriction>();
        // Same swapped-argument pattern as the user version: accept first at index 0, reject at
        // index 1, both on the "id" column.
        restrictions.add(createTreeRestriction(acceptDepRoleIdSet, rejectDepRoleIdSet, "id"));
        restrictions.add(createTreeRestriction(rejectDepRoleIdSet, acceptDepRoleIdSet, "id"));
        return restrictions;
    }

    /**
     * Dep-role grants are collected into sets that are then discarded; custom roles are matched as
     * a flat id list with no tree expansion.
     */
    private LinkedList<Restriction> createCustomRoleAcceptAndRejectRestriction(String id, RoleType roleType) throws Exception {
        Set<String> acceptCustomRoleIdSet = new HashSet<String>();
        Set<String> rejectCustomRoleIdSet = new HashSet<String>();
        classifyUserManagedRole(id, roleType, new HashSet<String>(), acceptCustomRoleIdSet, new HashSet<String>(), rejectCustomRoleIdSet);

        LinkedList<Restriction> restrictions = new LinkedList<Restriction>();
        // An empty set gives null instead of an in-restriction over no ids, so callers must check
        // both entries.
        restrictions.add(acceptCustomRoleIdSet.isEmpty() ? null : RestrictionFactory.in("id", acceptCustomRoleIdSet));
        restrictions.add(rejectCustomRoleIdSet.isEmpty() ? null : RestrictionFactory.in("id", rejectCustomRoleIdSet));
        return restrictions;
    }

    /**
     * 根据特定角色的权限，创建用户角色权限限制
     * @param inDepRoleSet 在这些部门角色（及其子角色）下的用户，示例：RoleA, RoleB
     * @param notInDepRoleIdSet 不是在这些角色下的用户（RoleB, RoleC）
     * @param inCustomRoleIdSet 在这些自定义角色下的用户，与部门角色条件用or连接
     * @return 限制条件组
     */
    private Restriction createUserRestriction(Set<String> inDepRoleSet, Set<String> notInDepRoleIdSet, Set<String> inCustomRoleIdSet) throws Exception {
        // Example: in={A}, notIn={B,C}, B below A, C elsewhere. For A, B's ancestors hold A, so
        // "roleId not in B's subtree" is added; C adds nothing; then "roleId in A's subtree" is
        // added. With customs {X} the result is or(and(notIn B-tree, in A-tree), roleId in {X}).
        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        for (String inRoleId : inDepRoleSet) {
            List<Restriction> andRestrictions = new ArrayList<Restriction>();
            // inRoleId = RoleA
            for (String notInRoleId : notInDepRoleIdSet) {
                // notInRoleId = RoleB
                // any role id of 'notInDepRoleIdSet' should not contains in all parent ids
                //如果B的所有父Id集合中包含有A，那么B就是A的孩子，就要在AND里加上排除条件
                Set<String> parentIds = getAllDepRoleParentIdsByDepRoleId(notInRoleId);
                // Only not-in roles lying below the current in-role are carved out; unrelated ones
                // are ignored.
                if (parentIds.contains(inRoleId)) {
                    // Without a subtree subquery only that single role id is excluded.
                    SubQuery notInSubQuery = subQueryAllChildIdsByDepRoleId(notInRoleId, true);
                    if (notInSubQuery != null) {
                        // and and ... not in( )
                        andRestrictions.add(RestrictionFactory.notInQuery("roleId", notInSubQuery));
                    } else {
                        andRestrictions.add(RestrictionFactory.neq("roleId", notInRoleId));
                    }
                }
            }

            // in( )
            SubQuery inSubQuery = subQueryAllChildIdsByDepRoleId(inRoleId, true);
            // Without a subtree subquery only the in-role's own id is matched.
            if (inSubQuery != null) {
                andRestrictions.add(RestrictionFactory.inQuery("roleId", inSubQuery));
            } else {
                andRestrictions.add(RestrictionFactory.eq("roleId", inRoleId));
            }

            if (!andRestrictions.isEmpty()) {
                orRestrictions.add(RestrictionFactory.and(andRestrictions));
            }
        }

        // Custom roles are matched directly on roleId with no tree expansion.
        if (!inCustomRoleIdSet.isEmpty()) {
            orRestrictions.add(RestrictionFactory.in("roleId", inCustomRoleIdSet));
        }

        // Null when there is neither an in dep role nor a custom role, which callers treat as no
        // restriction.
        return orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions);
    }

    /**
     * 创建“没有角色”用户的子查询
     * @return 用户没有角色对应的限制
     */
    private Restriction createNoRoleUserSubQuery() {
        // Selects the distinct userId of every UserRoleMiddleEntity row with no restriction, so
        // the notInQuery on id keeps only users who have no role row at all.
        SubQuery userRoleMiddleEntitySubQuery = new SubQuery();
        userRoleMiddleEntitySubQuery.setColumn(new DataColumn("userId", "distinct"));
        userRoleMiddleEntitySubQuery.setEntityClass(UserRoleMiddleEntity.class);
        return RestrictionFactory.notInQuery("id", userRoleMiddleEntitySubQuery);
    }

    /**
     * 将user管理的权限，根据AuthorityValue区分为可以管理和不可以管理的角色id集合。
     * @param id 权限关联主体的Id
     * @param roleType 角色类型
     * @param acceptDepRoleIdSet 可接受DepRole的id集合
     * @param acceptCustomRoleIdSet 可接受CustomRole的Id集合
     * @param rejectDepRoleIdSet 不可接受DepRole的Id集合
     * @param rejectCustomRoleIdSet 不可接受CustomRole的Id集合
     */
    private void classifyUserManagedRole(String id, RoleType roleType, Set<String> acceptDepRoleIdSet, Set<String> acceptCustomRoleIdSet, Set<String> rejectDepRoleIdSet, Set<String> rejectCustomRoleIdSet) throws Exception {
        // The holder id is matched in the roleId column and the granted target is read from
        // authorityEntityId, with entity type, authority type and holder role type all required to
        // match.
        List<AuthorityEntity> roleAuthorityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("authorityType", getAuthorityType()))
                .addRestriction(RestrictionFactory.eq("roleType", roleType)));
        // A null result leaves the four sets unchanged.
        if (roleAuthorityList != null) {
            for (AuthorityEntity entity : roleAuthorityList) {
                AuthorityValue authorityValue = entity.getAuthority();
                String roleId = entity.getAuthorityEntityId();
                // One custom-role lookup per row: a target found as a custom role goes to the
                // custom sets, and any other target goes to the dep-role sets.
                boolean isCustomRoleId = getSession().getCustomRoleDAO().getById(roleId) != null;
                if (authorityValue == AuthorityValue.ACCEPT) {
                    if (isCustomRoleId) {
                        acceptCustomRoleIdSet.add(roleId);
                    } else {
                        acceptDepRoleIdSet.add(roleId);
                    }
                }
                // Values other than ACCEPT and REJECT put the target in neither set.
                if (authorityValue == AuthorityValue.REJECT) {
                    if (isCustomRoleId) {
                        rejectCustomRoleIdSet.add(roleId);
                    } else {
                        rejectDepRoleIdSet.add(roleId);
                    }
                }
            }
        }
    }
}
