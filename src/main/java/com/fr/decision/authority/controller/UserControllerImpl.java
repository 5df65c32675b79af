/*
 * Manages users of the authority model and their memberships. Users live in a user table, role
 * memberships are rows of a user–role middle table keyed by userId, roleId and roleType, and
 * product types and password data are extra-property rows keyed by relatedId. Most query methods
 * first map the caller's User-field condition to entity columns, then add IN or NOT IN subqueries
 * built by the private factories at the bottom, and pass the result to
 * findUserWithTotalCountByEntityCondition. findByAuthority is the one multi-stage path: it gathers
 * grants per role type, loads the matching users, then builds each user's AuthorityDetail list.
 * Every DAO is reached through the ControllerSession given at construction.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.extra.ExtendPropertyKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.FSConfig;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields of its own; every lookup goes through getSession() or through sibling
 * controllers fetched from AuthorityContext, so the public methods share no state in this class.
 */
public class UserControllerImpl extends AbstractController<User> implements UserController {
    /**
     * The session is passed up and later supplies the user, depRole, middle, authority and
     * extra-property DAOs, plus the authority controller used by findByAuthority.
     */
    public UserControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * 根据部门及岗位筛选用户列表
     *
     * departmentId 部门id
     * postId 岗位id
     * userCondition 用户拓展查询条件
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        // Maps User field names in the caller's condition to entity columns; a null condition
        // becomes an empty one, so every user is a candidate before the role filter below.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // Passing null for both ids skips the role filter and returns all users matching the
        // condition. An empty string is not null, so findByDepartment's empty postId still goes
        // through the depRole lookup.
        if (departmentId != null || postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.isEmpty()) {
                // An unknown department/post pair is reported as an exception rather than as an
                // empty page, so callers that want "no users" for a missing pair must catch it.
                throw new Exception("can't find depRole by departmentId: " + departmentId + " postId: " + postId);
            }
            // Keeps users holding a DEP middle row for any of the matched depRoles; the subquery
            // selects distinct userIds, so a user in several matching depRoles is counted once.
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createHaveDepRolesUserIdSubQuery(depRoleEntityList)));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by department and post (departmentId={},postId={},condition={}) total count {}",
                resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据部门筛选用户列表
     *
     * departmentId 部门id
     * userCondition 用户拓展查询条件
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findByDepartment(String departmentId, QueryCondition userCondition) throws Exception {
        // Delegates with an empty postId rather than null, so the depRole lookup still runs and
        // throws if it finds nothing for the department.
        return findByDepartmentAndPost(departmentId, "", userCondition);
    }

    /**
     * 根据自定义角色筛选用户列表
     *
     * @param customRoleId 角色id
     * @param userCondition 用户拓展查询条件
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findByCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        // No existence check is made on the role here, unlike the department path: an unknown
        // customRoleId simply yields an empty page.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // Restricts ids to users holding a middle row with this roleId and roleType CUSTOM; the
        // roleType test keeps a depRole that shares the same id from matching.
        userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery(customRoleId, RoleType.CUSTOM)));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by custom role (customRoleId={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    /**
     * 根据权限资源筛选用户
     */
    @Override
    public List<User> findByAuthority(String authorityId, QueryCondition userCondition) throws Exception {
        // Delegates with a null class, leaving getAuthorityEntityType to decide which entity type
        // a null class resolves to.
        return findByAuthority(authorityId, null, userCondition);
    }

    /**
     * Returns the users who end up holding the authority object, each carrying the AuthorityDetail
     * list that explains why. The steps run in a fixed order: grants are collected for direct
     * users, custom roles, depRoles and posts; these feed one OR restriction on the middle table;
     * users are loaded by that restriction plus direct accepts minus direct rejects; finally the
     * same restriction fetches each user's middle rows so findUserAuthorityDetail can pick their
     * details.
     */
    @Override
    public List<User> findByAuthority(String authorityObjectId, Class authorityObjectClass, QueryCondition userCondition)
            throws Exception {

        // Stays empty when authorityObjectId is null, so a null id returns an empty list without
        // any query.
        List<User> resultList = new ArrayList<User>();
        if (authorityObjectId != null) {
            // The converted condition is later extended in place by getUsersHaveAuthority with the
            // accept and reject restrictions.
            QueryCondition condition = toUserEntityQueryCondition(userCondition);
            // 1 计算各种角色的 ids
            // 只记录当前用户直接关联到的权限的情况
            // 通过 class 找到对应的 entityType(用于筛选权限)
            Set<String> userAcceptIds = new HashSet<String>();
            // Users denied directly; they are later excluded even when one of their roles grants
            // the authority.
            Set<String> userRejectIds = new HashSet<String>();
            // <userId, List<AuthorityDetail>>
            Map<String, List<AuthorityDetail>> userRoleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            // Resolved once and passed to all four per-role calculations, so they filter grants by
            // the same entity type.
            int entityType = getSession().getAuthorityController().getAuthorityEntityType(authorityObjectClass);
            // 1.1 用户角色
            calculationRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType, RoleType.USER,
                    userAcceptIds, userRejectIds, userRoleAuthorityDetailMap, new HashMap<>());
            // 1.2 自定义角色
            Set<String> customRoleIds = new HashSet<String>();
            // Only accepted custom roles are kept; the reject set used inside
            // calculateCustomRoleAuthorityDetail is discarded, so a custom-role denial does not
            // remove users here.
            Map<String, List<AuthorityDetail>> customRoleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            calculateCustomRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType,
                    customRoleIds, customRoleAuthorityDetailMap);
            // 1.3 部门岗位角色
            // <depRoleId, DepItem>
            Map<String, DepItem> acceptDepItems = new HashMap<String, DepItem>();
            // <depRoleId, AuthorityDetail>
            Map<String, List<AuthorityDetail>> depRoleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            // Returns null when the depRole stage yields no subquery, which
            // createUserRoleMiddleRestriction reads as "no depRole branch"; acceptDepItems
            // receives the DepItem of each depRole that passed the integrity checks.
            SubQuery depRoleSq = calculateDepRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType,
                    acceptDepItems, depRoleAuthorityDetailMap);
            // 1.4 岗位
            Set<String> postIds = new HashSet<String>();
            // <depRoleId, postId>
            Map<String, String> depRole2Post = new HashMap<String, String>();
            // Keyed by post id; stays empty, as do postIds and depRole2Post, when post authority
            // is switched off in FSConfig.
            Map<String, List<AuthorityDetail>> postAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            calculatePostAuthorityDetail(authorityObjectId, authorityObjectClass, entityType,
                    postIds, depRole2Post, postAuthorityDetailMap);

            // 2 获取所有和 users 相关的 user roles
            Restriction userRoleMiddleRestriction = createUserRoleMiddleRestriction(customRoleIds, depRoleSq, postIds);

            // 3 查询拥有权限控制用户
            List<UserEntity> userEntities = getUsersHaveAuthority(
                    userRoleMiddleRestriction, userAcceptIds, userRejectIds, condition);

            // 4 获取所有的 users 相关的 user roles
            final Map<String, List<UserRoleMiddleEntity>> userRoleMiddles =
                    getUserRoleMiddles(userRoleMiddleRestriction, userEntities);

            // 5 对 users 计算权限
            resultList = CollectionUtil.map(userEntities, new CollectionUtil.MapIteratee<UserEntity, User>() {
                @Override
                public User convert(UserEntity uItem) throws Exception {
                    return EntityConvertUtil.toUser(uItem,
                            findUserAuthorityDetail(uItem, userRoleMiddles.get(uItem.getId()),
                                    userRoleAuthorityDetailMap, customRoleAuthorityDetailMap,
                                    depRoleAuthorityDetailMap, postAuthorityDetailMap, depRole2Post));
                }
            });
        }
        // Logged for null ids as well, in which case the count is zero.
        FineLoggerFactory.getLogger().debug("Found {} users by authority (authorityId={},condition={})",
                resultList.size(), authorityObjectId, userCondition);
        return resultList;
    }

    /**
     * 根据白名单黑名单查询拥有权限用户
     * !! QueryCondition要设置好
     * @param userRoleMiddleRestriction
     * @param userAcceptIds
     * @param userRejectIds
     * @param condition
     * @return
     */
    private List<UserEntity> getUsersHaveAuthority(
            Restriction userRoleMiddleRestriction,
            Set<String> userAcceptIds,
            Set<String> userRejectIds, QueryCondition condition) throws Exception {

        // Collects the ways a user can qualify; they are ORed, so membership in any granting role
        // or a direct accept is enough.
        List<Restriction> acceptRestrictions = new ArrayList<Restriction>();
        // Skipped when createUserRoleMiddleRestriction built no branch, so no subquery is built
        // over an OR without children.
        if (!userRoleMiddleRestriction.getChildRestrictions().isEmpty()) {
            // Selects the distinct userIds of middle rows that satisfy the role restriction.
            acceptRestrictions.add(RestrictionFactory.inQuery(
                    "id", createDistinctSubQuery("userId", UserRoleMiddleEntity.class, userRoleMiddleRestriction)));
        }
        if (!userAcceptIds.isEmpty()) {
            acceptRestrictions.add(RestrictionFactory.in("id", userAcceptIds));
        }
        // Nothing grants the authority, so no user can qualify and the DAO is not called; direct
        // rejects on their own never produce users.
        if (acceptRestrictions.isEmpty()) {
            return new ArrayList<UserEntity>();
        }
        // The condition passed in is modified here, gaining the OR of all accept paths.
        condition.addRestriction(RestrictionFactory.or(acceptRestrictions));
        if (!userRejectIds.isEmpty()) {
            // Applied as a separate AND, so a reject beats every accept. Example: user u1 belongs
            // to an accepted custom role but is in userRejectIds; the OR keeps u1 and this NOT IN
            // removes it.
            condition.addRestriction(RestrictionFactory.notIn("id", userRejectIds));
        }
        // Whatever else the converted condition carries, such as the caller's own user filters,
        // applies together with the accept and reject restrictions.
        return getSession().getUserDAO().find(condition);
    }

    /**
     * 获取user关联的中间表
     * @param userRoleMiddleRestriction
     * @param userEntities
     * @return
     */
    private Map<String, List<UserRoleMiddleEntity>> getUserRoleMiddles(
            Restriction userRoleMiddleRestriction, List<UserEntity> userEntities) throws Exception {
        // No users means nothing to look up; returning early also avoids an IN over an empty id
        // set.
        if (userEntities.isEmpty()) {
            return new HashMap<String, List<UserRoleMiddleEntity>>();
        }

        // Ids of the users already selected; only their middle rows are needed.
        Set<String> userIds = CollectionUtil.mapToSet(userEntities,
                new CollectionUtil.SafeMapIteratee<UserEntity, String>() {
                    @Override
                    public String convert(UserEntity item) {
                        return item.getId();
                    }
                });
        // ANDs the user ids with the same role restriction used to select users, so memberships
        // unrelated to this authority are not loaded.
        List<UserRoleMiddleEntity> userRoleMiddleEntities = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.and(
                        RestrictionFactory.in("userId", userIds),
                        userRoleMiddleRestriction)));
        Map<String, List<UserRoleMiddleEntity>> userRoleMiddles
                = new HashMap<String, List<UserRoleMiddleEntity>>();
        // Groups rows by userId, creating a list the first time a user is seen; a user with
        // several qualifying roles gets several rows.
        for (UserRoleMiddleEntity entity : userRoleMiddleEntities) {
            List<UserRoleMiddleEntity> entities = userRoleMiddles.get(entity.getUserId());
            if (entities == null) {
                entities = new ArrayList<UserRoleMiddleEntity>();
                userRoleMiddles.put(entity.getUserId(), entities);
            }
            entities.add(entity);
        }
        return userRoleMiddles;
    }

    /**
     * 获取自定义角色的白名单及其权限详情
     * @param authorityObjectId
     * @param authorityObjectClass
     * @param entityType
     * @param acceptRoles
     * @throws Exception
     */
    private void calculateCustomRoleAuthorityDetail(String authorityObjectId, Class authorityObjectClass, int entityType,
                                                    Set<String> acceptRoles,
                                                    Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap) throws Exception {
        // acceptRoles 会在 calculation方法中被填充
        calculationRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType,
                RoleType.CUSTOM, acceptRoles, new HashSet<String>(), acceptRoleAuthorityDetailMap, new HashMap<>());
        // Looks up the accepted roles by id in one findIn call so each detail list can be tagged
        // with the CustomRole it came from.
        for (CustomRole customRole : AuthorityContext.getInstance().unWrap(CustomRoleController.class).findIn("id",
                acceptRoles, QueryFactory.create())) {
            // The map is keyed by role id as filled by calculationRoleAuthorityDetail; accepted
            // ids with no matching CustomRole are never visited and keep their untagged details.
            List<AuthorityDetail> authorityDetails = acceptRoleAuthorityDetailMap.get(customRole.getId());
            for (AuthorityDetail detail : authorityDetails) {
                // The source records both the role object and RoleType.CUSTOM, so later readers
                // can tell custom-role grants from depRole or post grants.
                detail.setAuthoritySource(new AuthoritySource().customRole(customRole).roleType(RoleType.CUSTOM));
            }
        }
    }

    /**
     * Collects accepted posts and their details, tags each detail with its Post, and maps every
     * depRole of an accepted post to that post id. Only accepts matter; the reject set is
     * discarded.
     */
    private void calculatePostAuthorityDetail(String authorityObjectId, Class authorityObjectClass, int entityType,
                                           Set<String> acceptRoles,
                                              Map<String, String> depRole2Post,
                                           Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap) throws Exception {
        // With post authority turned off, all three outputs stay empty, so posts add no branch to
        // the user restriction and findUserAuthorityDetail never finds a post for a depRole.
        if (!FSConfig.getInstance().getAuthorizeAttr().isPostAuthority()) {
            return;
        }
        // acceptRoles 会在 calculation方法中被填充
        calculationRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType,
                RoleType.POST, acceptRoles, new HashSet<String>(), acceptRoleAuthorityDetailMap, new HashMap<>());
        // Batch-loads the accepted posts to tag their details with the Post and RoleType.POST.
        for (Post post : AuthorityContext.getInstance().unWrap(PostController.class).findIn("id",
                acceptRoles, QueryFactory.create())) {
            List<AuthorityDetail> authorityDetails = acceptRoleAuthorityDetailMap.get(post.getId());
            for (AuthorityDetail detail : authorityDetails) {
                detail.setAuthoritySource(new AuthoritySource().post(post).roleType(RoleType.POST));
            }
        }
        // 记录岗位信息
        for (DepRole depRole : AuthorityContext.getInstance().unWrap(DepartmentController.class).findDepRoleIn("postId",
                acceptRoles, QueryFactory.create())) {
            // Every depRole whose post was accepted is mapped, in whatever department it sits;
            // findUserAuthorityDetail uses this to credit a user's DEP membership with the post's
            // details.
            depRole2Post.put(depRole.getId(), depRole.getPostId());
        }
    }

    /**
     * 获取dep权限, 不是叶子节点的就记录非叶子节点, 是叶子节点的 就记录叶子节点
     * @param authorityObjectId
     * @param authorityObjectClass
     * @param entityType
     * @param acceptRoles
     * @return 返回的sq 可能为 null
     */
    private SubQuery calculateDepRoleAuthorityDetail(String authorityObjectId, Class authorityObjectClass, int entityType,
                                                     Map<String, DepItem> acceptRoles,
                                                     Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap) throws Exception {
        Set<String> acceptRoleIds = new HashSet<String>();
        Set<String> rejectRoleIds = new HashSet<String>();
        // Fills both id sets and the detail map for the DEP role type; createDepRoleSubQuery then
        // turns the two sets into a single subquery.
        calculationRoleAuthorityDetail(authorityObjectId, authorityObjectClass, entityType, RoleType.DEP,
               acceptRoleIds, rejectRoleIds, acceptRoleAuthorityDetailMap, new HashMap<>());

        // A null subquery skips the whole depRole stage, leaving acceptRoles empty and the
        // collected details untagged.
        SubQuery subQuery = createDepRoleSubQuery(acceptRoleIds, rejectRoleIds);
        if (subQuery == null) {
            return null;
        }
        // Uses the subquery's restriction directly against the depRole table to load the rows it
        // covers, whose department, post and fullPath are needed below.
        List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(subQuery.getRestriction()));

        Map<String, Department> departments = new HashMap<String, Department>();
        Map<String, Post> posts = new HashMap<String, Post>();
        // <departmentId, entity> 记录没有岗位的部门角色
        Map<String, DepRoleEntity> department2DepRole = new HashMap<String, DepRoleEntity>();
        for (DepRoleEntity depRoleEntity : depRoleEntities) {
            // Null values are placeholders: the maps first act as sets of distinct ids for the
            // batch lookups below, then hold the loaded objects.
            departments.put(depRoleEntity.getDepartmentId(), null);
            posts.put(depRoleEntity.getPostId(), null);
        }
        // Ids whose department does not load keep their null value, which marks the depRole as
        // dirty in the loop below.
        for (Department department : AuthorityContext.getInstance().unWrap(DepartmentController.class).findIn("id",
                departments.keySet(), QueryFactory.create())) {
            departments.put(department.getId(), department);
        }
        for (Post post : AuthorityContext.getInstance().unWrap(PostController.class).findIn("id",
                posts.keySet(), QueryFactory.create())) {
            posts.put(post.getId(), post);
        }
        // Uses an explicit iterator so dirty rows can be removed from depRoleEntities, keeping
        // them out of the child propagation that follows.
        for (Iterator<DepRoleEntity> iterator = depRoleEntities.iterator(); iterator.hasNext(); ) {
            DepRoleEntity depRoleEntity = iterator.next();
            DepItem depItem = new DepItem();
            // The root depRole is accepted with an empty DepItem and skips the department and post
            // checks, since it has neither.
            if ("decision-dep-role-root".equals(depRoleEntity.getId())) {
                acceptRoles.put(depRoleEntity.getId(), depItem);
                continue;
            }
            // The depRole points at a department that did not load; it is dropped and logged
            // instead of failing the whole lookup.
            if (departments.get(depRoleEntity.getDepartmentId()) == null) {
                // 数据库被修改了
                iterator.remove();
                FineLoggerFactory.getLogger().error("find one dirty depRole: " + depRoleEntity.getId());
                continue;
            }
            depItem.setDepartment(departments.get(depRoleEntity.getDepartmentId()));
            // A depRole with a post needs that post to load as well; an empty postId marks a
            // department-only role, which is indexed by department id so that children can find it
            // as their parent.
            if (StringUtils.isNotEmpty(depRoleEntity.getPostId())) {
                Post post = posts.get(depRoleEntity.getPostId());
                if (post == null) {
                    // 数据库被修改了
                    iterator.remove();
                    FineLoggerFactory.getLogger().error("find one dirty depRole: " + depRoleEntity.getId());
                    continue;
                }
                depItem.setPost(post);
            } else {
                department2DepRole.put(depRoleEntity.getDepartmentId(), depRoleEntity);
            }
            // Only rows that passed every check reach this map.
            acceptRoles.put(depRoleEntity.getId(), depItem);
        }

        // Tags every detail list gathered for the DEP role type with its DepItem. This runs before
        // child propagation, so a child that later inherits a parent's list shows the parent's
        // department and post as the source.
        for (Map.Entry<String, List<AuthorityDetail>> entry : acceptRoleAuthorityDetailMap.entrySet()) {
            DepItem depItem = acceptRoles.get(entry.getKey());
            for (AuthorityDetail detail : entry.getValue()) {
                detail.setAuthoritySource(new AuthoritySource().roleType(RoleType.DEP).departmentPost(depItem));
            }
        }

        // 计算和更新子节点权限
        calculateDepRoleChildAuthorityDetail(depRoleEntities, acceptRoleAuthorityDetailMap, department2DepRole);


        // Before returning, depRoles without details of their own have been given their nearest
        // ancestor's list; the subquery goes on to createUserRoleMiddleRestriction so middle rows
        // of the same depRole set match.
        return subQuery;
    }

    /**
     * Builds a child-to-parent map of depRoles, then gives each depRole lacking its own details
     * the list of the closest ancestor that has one. Parents are department-only depRoles found
     * through the last segment of fullPath; rows with no fullPath hang under one root entity,
     * built once here with the fixed root id.
     */
    private void calculateDepRoleChildAuthorityDetail(
            List<DepRoleEntity> entities, Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetails,
            Map<String, DepRoleEntity> department2DepRole) {
        // <depRoleId, parentDepRole>
        Map<String, DepRoleEntity> parentDepRoles = new HashMap<String, DepRoleEntity>();
        // 为了避免每次创建对象 这里主动构建 root 节点对象
        DepRoleEntity root = new DepRoleEntity().id("decision-dep-role-root").departmentId("").postId("");

        // 排除顶级部门 就是获取所有子节点的父节点
        for (DepRoleEntity depRoleEntity : entities) {
            // fullPath segments are separated by -_- and the last one is looked up in
            // department2DepRole. Example: "a-_-b" splits into [a, b], so the parent is the
            // department-only depRole of department b, or null when that role was not loaded.
            if (StringUtils.isNotEmpty(depRoleEntity.getFullPath())) {
                String[] parents = depRoleEntity.getFullPath().split("-_-");
                parentDepRoles.put(depRoleEntity.getId(), department2DepRole.get(parents[parents.length - 1]));
                continue;
            }
            // A row with no fullPath is top level and gets the root as parent; the root itself
            // gets no parent, which ends the upward walk.
            if (!"decision-dep-role-root".equals(depRoleEntity.getId())) {
                parentDepRoles.put(depRoleEntity.getId(), root);
            }
        }

        // 计算并更新每个子节点权限
        for (DepRoleEntity depRoleEntity : entities) {
            // Rows that already hold their own details are left alone, so an explicit grant on a
            // child is never overwritten by its parent's.
            if (!acceptRoleAuthorityDetails.containsKey(depRoleEntity.getId()) &&
                    !"decision-dep-role-root".equals(depRoleEntity.getId())) {
                // 是子节点, 并且本身不拥有权限
                calculateDepRoleChildAuthorityDetail(depRoleEntity, acceptRoleAuthorityDetails, parentDepRoles);
            }
        }
    }

    /**
     * 递归计算深度
     * @param depRoleEntity         当前部门
     * @param acceptRoleAuthorityDetails
     * @param parentDepRoles
     * @return
     */
    private List<AuthorityDetail> calculateDepRoleChildAuthorityDetail(
            DepRoleEntity depRoleEntity, Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetails,
            Map<String, DepRoleEntity> parentDepRoles) {
        // No parent recorded: the chain ends here and null is returned.
        DepRoleEntity parentDepRole = parentDepRoles.get(depRoleEntity.getId());
        if (parentDepRole == null) {
            return null;
        }
        // A parent already in the map supplies its list directly; an entry that holds null counts
        // as unresolved and is resolved again.
        List<AuthorityDetail> parentDetails = acceptRoleAuthorityDetails.get(parentDepRole.getId());
        // Walks up until an ancestor has a list or the chain ends. Example: X's parent Y has no
        // list and Y's parent R has list L; Y is resolved first and gets L, then X gets L too.
        if (parentDetails == null) {
            // 父节点权限没有计算过
            parentDetails = calculateDepRoleChildAuthorityDetail(parentDepRole, acceptRoleAuthorityDetails, parentDepRoles);
        }
        // Stores the parent's very list object, possibly null, so descendants share the ancestor's
        // tagged details; a null entry is skipped by the null check in findUserAuthorityDetail.
        acceptRoleAuthorityDetails.put(depRoleEntity.getId(), parentDetails);
        return parentDetails;
    }

    /**
     *
     * @param userEntity                            唯一查询用户实体
     * @param userRoleMiddleEntities                用户关联的所有中间关联信息
     * @param userRoleAuthorityDetailMap
     * @param customRoleAuthorityDetailMap
     * @param depRoleAuthorityDetailMap
     * @return
     * @throws Exception
     */
    private List<AuthorityDetail> findUserAuthorityDetail(
            UserEntity userEntity, List<UserRoleMiddleEntity> userRoleMiddleEntities,
            Map<String, List<AuthorityDetail>> userRoleAuthorityDetailMap,
            Map<String, List<AuthorityDetail>> customRoleAuthorityDetailMap,
            Map<String, List<AuthorityDetail>> depRoleAuthorityDetailMap,
            Map<String, List<AuthorityDetail>> postAuthorityDetailMap, Map<String, String> cacheDepRole2Post) throws Exception {
        // Picks the details that explain why this user holds the authority, in priority order: a
        // direct user grant replaces everything, otherwise custom-role, post and depRole details
        // from the user's qualifying middle rows are concatenated.
        String userId = userEntity.getId();
        // 用户直接关联
        if (userRoleAuthorityDetailMap.containsKey(userId)) {
            // A direct grant wins, and the user's role-based details are not consulted at all.
            return userRoleAuthorityDetailMap.get(userId);
        }

        // A null list arises when the user had no middle row matching the role restriction; both
        // null and empty give an empty detail list.
        if (CollectionUtils.isEmpty(userRoleMiddleEntities)) {
            // 用户未加入任何角色
            return new ArrayList<AuthorityDetail>();
        }

        List<AuthorityDetail> result = new ArrayList<AuthorityDetail>();

        // Post ids already credited to this user, so a post reached through several depRoles adds
        // its details once. Example: depRoles r1 (d1, p1) and r2 (d2, p1) both map to p1; r1 adds
        // p1's details and r2 skips them.
        Set<String> postIds = new HashSet<String>();
        for (UserRoleMiddleEntity userRoleMiddle : userRoleMiddleEntities) {
            // custom role
            if (userRoleMiddle.getRoleType() == RoleType.CUSTOM) {
                // Only accepted custom roles have an entry; other custom memberships return null
                // and add nothing.
                List<AuthorityDetail> details = customRoleAuthorityDetailMap.get(userRoleMiddle.getRoleId());
                if (details != null) {
                    result.addAll(details);
                }
            }

            // depRole post
            if (userRoleMiddle.getRoleType() == RoleType.DEP) {
                // A DEP row can contribute twice: once through its post when post authority
                // applies, and once through the depRole's own or inherited details.
                String roleId = userRoleMiddle.getRoleId();
                // postId
                if (cacheDepRole2Post.containsKey(roleId)) {
                    String postId = cacheDepRole2Post.get(roleId);
                    if (!postIds.contains(postId)) {
                        result.addAll(postAuthorityDetailMap.get(postId));
                        postIds.add(postId);
                    }
                }
                // Unlike posts, depRole lists are added per row, so two depRoles that inherited
                // the same ancestor list both add its entries.
                List<AuthorityDetail> details = depRoleAuthorityDetailMap.get(roleId);
                if (details != null) {
                    result.addAll(details);
                }
            }
        }
        return result;
    }

    /**
     * 查询用户的所有角色
     * @param customRoleIds
     * @param depRoleSq roleId
     * @return
     */
    private Restriction createUserRoleMiddleRestriction(
            Set<String> customRoleIds, SubQuery depRoleSq,
            Set<String> postIds) {
        // Each role type that contributed grants adds one branch; a middle row matches if it fits
        // any branch.
        List<Restriction> orRoleRestrictions = new ArrayList<Restriction>();

        // Branch for depRoles: the roleId must fall in the depRole subquery and the row must be of
        // type DEP.
        if (depRoleSq != null) {
            orRoleRestrictions.add(RestrictionFactory.and(
                    RestrictionFactory.inQuery("roleId", depRoleSq),
                    RestrictionFactory.eq("roleType", RoleType.DEP)
            ));
        }
        // Branch for accepted custom roles, also pinned to roleType CUSTOM.
        if (!customRoleIds.isEmpty()) {
            orRoleRestrictions.add(RestrictionFactory.and(
                    RestrictionFactory.in("roleId", customRoleIds),
                    RestrictionFactory.eq("roleType", RoleType.CUSTOM)
            ));
        }
        if (!postIds.isEmpty()) {
            // 岗位
            SubQuery depSubQuery = createDistinctSubQuery("id", DepRoleEntity.class,
                                                                                         RestrictionFactory.in("postId", postIds));
            // Post branch: matches rows whose roleId is any depRole holding an accepted post, in
            // any department, and applies no roleType test.
            orRoleRestrictions.add(RestrictionFactory.inQuery("roleId", depSubQuery));
        }

        // With no branch added the OR has no children, which getUsersHaveAuthority checks before
        // using it.
        return RestrictionFactory.or(orRoleRestrictions);
    }

    /**
     * 添加用户到部门与岗位
     *
     * @param userId 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        // A null user id is rejected before any query runs.
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        // Both ids must be non-null, but either may be empty: addUserToDepartment and
        // addUserToPost pass an empty string for the missing half and rely on a depRole row stored
        // with that empty value.
        if (departmentId != null && postId != null) {
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                    .addRestriction(RestrictionFactory.eq("postId", postId)));
            // No depRole links the pair, so there is no role to join and the call fails instead of
            // creating a dangling membership.
            if (depRoleEntityList.size() == 0) {
                throw new IllegalArgumentException("No relationship between department and post");
            }
            // If several rows match the pair, the first one returned is used.
            DepRoleEntity depRoleEntity = depRoleEntityList.get(0);
            List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO()
                    .find(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                            .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                            .addRestriction(RestrictionFactory.eq("userId", userId)));
            // Already a member: returns quietly without logging, so repeated calls add no second
            // row.
            if (middleEntityList.size() > 0) {
                return;
            }
            // Membership is a middle row of type DEP pointing at the depRole, with a fresh UUID as
            // its own id.
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                    .id(UUIDUtil.generate())
                    .userId(userId)
                    .roleType(RoleType.DEP)
                    .roleId(depRoleEntity.getId());
            getSession().getUserRoleMiddleDAO().add(entity);

            FineLoggerFactory.getLogger().info("Added user(id={}) to department(id={}) and post(id={})",
                    userId, departmentId, postId);
        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    /**
     * 批量添加用户到部门与岗位
     *
     * @param userIds 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void batchAddUserToDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception {
        // Rejects a null list and null or empty ids; unlike the single-user version, an empty
        // departmentId or postId is refused here, while an empty list passes and adds nothing.
        checkArgumentIllegal(userIds, departmentId, postId);

        // findOne yields a single depRole or null; no match is treated as an argument error.
        DepRoleEntity depRoleEntity = (DepRoleEntity) getSession().getDepRoleDAO().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                .addRestriction(RestrictionFactory.eq("postId", postId)));
        if (depRoleEntity == null) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        // 对数据库查重
        List<Object> existingUserIds = getSession().getUserRoleMiddleDAO().findInProjection(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)),
                new String[]{"userId"});
        // Every userId already in this depRole was fetched in one projection query rather than one
        // existence check per user.
        if (!existingUserIds.isEmpty()) {
            for (Object userId : existingUserIds) {
                // Removes existing members from the caller's list in place, so on return the list
                // holds only ids that were not members before the call.
                userIds.remove(GeneralUtils.objectToString(userId));
            }
        }

        // Inserts one middle row per remaining id, each with its own UUID, and logs each addition.
        for (String userId : userIds) {
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                    .id(UUIDUtil.generate())
                    .userId(userId)
                    .roleType(RoleType.DEP)
                    .roleId(depRoleEntity.getId());
            getSession().getUserRoleMiddleDAO().add(entity);

            FineLoggerFactory.getLogger().info("Added user(id={}) to department(id={}) and post(id={})",
                    userId, departmentId, postId);
        }
    }

    /**
     * 添加用户到部门
     *
     * @param userId 用户id
     * @param departmentId 部门id
     * @throws Exception
     */
    @Override
    public void addUserToDepartment(String userId, String departmentId) throws Exception {
        // Targets the depRole whose postId is empty, the department's own role.
        addUserToDepartmentAndPost(userId, departmentId, "");
    }

    /**
     * 添加用户到岗位
     *
     * @param userId 用户id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void addUserToPost(String userId, String postId) throws Exception {
        // Targets the depRole whose departmentId is empty and whose postId matches.
        addUserToDepartmentAndPost(userId, "", postId);
    }

    /**
     * 添加用户到自定角色
     *
     * @param userId 用户id
     * @param customRoleId 角色id
     * @throws Exception
     */
    @Override
    public void addUserToCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        }
        // Existence check by exact roleId, roleType and userId; the role itself is not looked up,
        // so an unknown customRoleId still gets a membership row.
        List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("userId", userId)));
        // Already a member: returns without writing or logging.
        if (middleEntityList.size() > 0) {
            return;
        }
        UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                .id(UUIDUtil.generate())
                .userId(userId)
                .roleType(RoleType.CUSTOM)
                .roleId(customRoleId);
        getSession().getUserRoleMiddleDAO().add(entity);

        FineLoggerFactory.getLogger().info("Added user(id={}) to custom role(id={})",
                userId, customRoleId);
    }

    /**
     * 批量添加用户到自定义角色
     *
     * @param userIds 用户id
     * @param customRoleId 角色id
     * @throws Exception
     */
    @Override
    public void batchAddUserToCustomRole(List<String> userIds, String customRoleId) throws Exception {
        // The role id must be non-null and non-empty and the list non-null; an empty list passes
        // and adds nothing.
        checkArgumentIllegal(userIds, customRoleId);

        // Fetches all current members of the role in one projection query.
        List<Object> userIdList = getSession().getUserRoleMiddleDAO().findInProjection(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)),
                new String[]{"userId"});

        if (!userIdList.isEmpty()) {
            for (Object userId : userIdList) {
                // Edits the caller's list in place, leaving only ids that were not yet members.
                userIds.remove(GeneralUtils.objectToString(userId));
            }
        }

        // One middle row of type CUSTOM per remaining id, each with a fresh UUID.
        for (String userId : userIds) {
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity()
                    .id(UUIDUtil.generate())
                    .userId(userId)
                    .roleType(RoleType.CUSTOM)
                    .roleId(customRoleId);
            getSession().getUserRoleMiddleDAO().add(entity);

            FineLoggerFactory.getLogger().info("to add user(id={}) to custom role(id={})",
                    userId, customRoleId);
        }
    }

    /**
     * 从部门与岗位中移除用户
     *
     * @param userId 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        // Same pairing rule as adding: both ids non-null, with empty strings allowed for
        // department-only or post-only roles.
        if (departmentId != null && postId != null) {
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                    .addRestriction(RestrictionFactory.eq("postId", postId)));
            if (depRoleEntityList.size() == 0) {
                throw new IllegalArgumentException("No relationship between department and post");
            }
            // If several depRoles match the pair, only the first one returned has the user
            // removed.
            DepRoleEntity depRoleEntity = depRoleEntityList.get(0);
            // Deletes by roleId, type and user; a user who was not a member leaves the table
            // unchanged, yet the removal is still logged.
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                    .addRestriction(RestrictionFactory.eq("userId", userId)));

            FineLoggerFactory.getLogger().info("Removed user(id={}) from department(id={}) and post(id={})",
                    userId, departmentId, postId);
        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    /**
     * 从部门与岗位中移除用户
     *
     * @param userIds 用户id
     * @param departmentId 部门id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void batchRemoveUserFromDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception {
        // Rejects a null list and null or empty ids before the depRole lookup.
        checkArgumentIllegal(userIds, departmentId, postId);

        DepRoleEntity depRoleEntity = (DepRoleEntity) getSession().getDepRoleDAO().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                .addRestriction(RestrictionFactory.eq("postId", postId)));
        if (depRoleEntity == null) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        // 每批 500 个用户分批删除
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<String>(userIds), 500);
        // Duplicate ids collapsed in the HashSet and the rest were split into sets of up to 500,
        // so each delete carries a bounded IN list; 1,200 distinct ids become three deletes.
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                    .addRestriction(RestrictionFactory.in("userId", splitUserIdSet)));
            // Logs each id of the batch whether or not a row was actually deleted.
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user(id={}) from department(id={}) and post(id={})",
                        userId, departmentId, postId);
            }
        }
    }

    /**
     * 从部门中移除用户
     *
     * @param userId 用户id
     * @param departmentId 部门id
     * @throws Exception
     */
    @Override
    public void removeUserFromDepartment(String userId, String departmentId) throws Exception {
        // Removes the user from the department's own depRole, the one whose postId is empty.
        removeUserFromDepartmentAndPost(userId, departmentId, "");
    }

    /**
     * 从部门岗位中移除用户
     *
     * @param userId 用户id
     * @param postId 岗位id
     * @throws Exception
     */
    @Override
    public void removeUserFromPost(String userId, String postId) throws Exception {
        // Removes the user from the depRole whose departmentId is empty and whose postId matches.
        removeUserFromDepartmentAndPost(userId, "", postId);
    }

    /**
     * 从自定义角色中移除用户
     *
     * @param userId 用户id
     * @param customRoleId 自定义角色id
     * @throws Exception
     */
    @Override
    public void removeUserFromCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        }
        // Deletes the matching membership row; a missing row is not an error.
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("userId", userId)));

        FineLoggerFactory.getLogger().info("Removed user(id={}) from custom role(id={})",
                userId, customRoleId);
    }

    /**
     * 从自定义角色中批量移除用户
     *
     * @param userIds 用户id
     * @param customRoleId 自定义角色id
     * @throws Exception
     */
    @Override
    public void batchRemoveUserFromCustomRole(List<String> userIds, String customRoleId) throws Exception {
        // The role id must be non-null and non-empty and the list non-null; no check is made that
        // the role exists.
        checkArgumentIllegal(userIds, customRoleId);

        // 每批 500 个用户分批删除
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<String>(userIds), 500);
        // Each delete is bounded to one batch of ids, as in the department variant.
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                    .addRestriction(RestrictionFactory.in("userId", splitUserIdSet)));
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user(id={}) from custom role(id={})",
                        userId, customRoleId);
            }
        }
    }

    /**
     * 添加用户
     *
     * @param record User
     * @throws Exception
     */
    @Override
    public void add(User record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("User could not be null");
        }
        // An id failing isValidString is replaced by a fresh UUID written back into the caller's
        // record, so the caller can read the assigned id afterwards.
        if (!isValidString(record.getId())) {
            String id = UUIDUtil.generate();
            record.setId(id);
        }
        // Aliases are recomputed from the names before conversion, so the stored entity carries
        // aliases that match its current names.
        record.realAlias(AliasUtils.getAlias(record.getRealName()));
        record.userAlias(AliasUtils.getAlias(record.getUserName()));
        getSession().getUserDAO().add(EntityConvertUtil.toUserEntity(record));
    }

    /**
     * 根据ID获取单个用户
     *
     * @param id 用户ID
     * @return
     * @throws Exception
     */
    @Override
    public User getById(String id) throws Exception {
        // toUser receives null when no row exists, and the null check below relies on it passing
        // null through.
        User user = EntityConvertUtil.toUser((UserEntity) getSession().getUserDAO().getById(id));
        if (user != null) {
            // 当id检索到用户时,通过id将用户信息填充完整
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
            // Extra properties of the user type, the same table that holds product types and
            // password data, are merged into the User after the main row loads.
            putUserExtraProperties(user, extraPropertyEntityList);
            FineLoggerFactory.getLogger().debug("Found user by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by id (id={})", id);
        }
        return user;
    }

    /**
     * 更新用户
     *
     * @param record User
     * @throws Exception
     */
    @Override
    public void update(User record) throws Exception {
        // Aliases are refreshed on every update, since the names may have changed since the record
        // was added.
        record.realAlias(AliasUtils.getAlias(record.getRealName()));
        record.userAlias(AliasUtils.getAlias(record.getUserName()));
        getSession().getUserDAO().update(EntityConvertUtil.toUserEntity(record));
    }

    /**
     * 根据ID移除用户
     *
     * @param id 用户ID
     * @throws Exception
     */
    @Override
    public void remove(String id) throws Exception {
        // Dependents go first: middle rows, then authority rows where the user is the role of type
        // USER, then the user's extra properties, and the user row last.
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction((RestrictionFactory.eq("userId", id))));
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)));
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", id))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        getSession().getUserDAO().remove(id);

        FineLoggerFactory.getLogger().info("Removed user by id (id={})", id);
    }

    /**
     * 根据查询条件移除用户
     *
     * @param queryCondition 移除查询条件<br>
     * 若查询条件存在,
     * 会先获取符合条件的全部用户ID, 同时将其角色关联、权限及用户扩展信息一并清除<br>
     * 查询条件字段请使用 {@link com.fr.decision.authority.data.User User} 实体中的字段名称<br>
     * 若查询条件为空, 会清空数据表全部数据(同时清除user及其相关表数据)
     *
     * @throws Exception
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        queryCondition = toUserEntityQueryCondition(queryCondition);
        // Subquery of the ids to delete; it reads the user table at each delete, so the user rows
        // must stay until the three dependent deletes have run, or those deletes would match
        // nothing.
        SubQuery subQuery = createDistinctSubQuery("id", UserEntity.class, queryCondition.getRestriction());
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("userId", subQuery)));
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", subQuery))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)));
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("relatedId", subQuery))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        // An empty condition gets an explicit id-not-null test that matches every stored user, so
        // the final delete clears the whole user table as the Javadoc describes.
        if (!queryCondition.isRestrictionValid()) {
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }
        getSession().getUserDAO().remove(queryCondition);

        // Logs the condition after any restriction added above.
        FineLoggerFactory.getLogger().info("Removed user by query condition (condition={})", queryCondition);
    }

    /**
     * 根据查询条件检索用户
     *
     * @param queryCondition 查询条件<br>
     * 查询条件字段请使用 {@link com.fr.decision.authority.data.User User} 实体中的字段名称<br>
     * @return
     * @throws Exception
     */
    @Override
    public List<User> find(QueryCondition queryCondition) throws Exception {
        // Field names are mapped first, so callers write conditions in User terms rather than
        // entity columns.
        List<User> resultList = findUserByEntityCondition(toUserEntityQueryCondition(queryCondition));
        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={})", resultList.size(), queryCondition);

        return resultList;
    }

    /**
     * 根据查询条件检索单个用户
     *
     * @param queryCondition 查询条件<br>
     * 查询条件字段请使用 {@link com.fr.decision.authority.data.User User} 实体中的字段名称<br>
     * @return
     * @throws Exception
     */
    @Override
    public User findOne(QueryCondition queryCondition) throws Exception {
        // Returns null when no user matches; the extra properties are loaded only for a found
        // user.
        User user = EntityConvertUtil.toUser((UserEntity) getSession().getUserDAO().findOne(toUserEntityQueryCondition(queryCondition)));
        if (user != null) {
            // 检索到用户时,通过id将用户信息填充完整
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
            putUserExtraProperties(user, extraPropertyEntityList);
            FineLoggerFactory.getLogger().debug("Found user by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by condition {}", queryCondition);
        }
        return user;
    }

    /**
     * 根据查询条件检索用户
     *
     * @param queryCondition 查询条件<br>
     * 查询条件字段请使用 {@link com.fr.decision.authority.data.User User} 实体中的字段名称<br>
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // Returns one page together with the total count of all matches, after the same field-name
        // mapping as find.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(queryCondition));

        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={}) total count {}",
                resultList.getList().size(), queryCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据产品/产品类型查询用户拓展表, 返回符合条件用户
     *
     * @param typeKey  产品/产品类型
     * @param isTypeKeyStrict 是否严格匹配模式<br>
     * isTypeKeyStrict 为 true 时<br>
     * 检索数据时仅检索类型严格等于typeKey的用户<br>
     * isTypeKeyStrict 为 false 时<br>
     * 检索模式为前缀匹配<br>
     * 检索数据时包含拥有typeKey类型的用户, 以及拥有typeKey子类型的用户<br>
     * @param userCondition 查询用户额外判断条件
     *
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findByUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // A null key would leave nothing to match on, so it is rejected up front.
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }

        // Adds an IN over the distinct relatedIds of matching product-type rows; with
        // isTypeKeyStrict false the key matches as a prefix, so a user owning only a subtype still
        // qualifies.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)))
        );

        FineLoggerFactory.getLogger().debug("Found {} users by typeKey ({}) and query condition (condition={}) total count {}",
                resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据产品/产品类型查询用户扩展表，
     * 指定一系列排除项，用于筛选用户
     *
     * @param typeKey          产品/产品类型
     * @param excludeTypeKeys  排除项，必须是typeKey的子类型，按前缀匹配<br>
     * @param userCondition    查询用户额外判断条件<br>
     *                         如: <br>
     *                         User1拥有 ReportServer/reportPlatePane/audit/operation 拥有产品类型<br>
     *                         User2拥有 ReportServer 拥有产品类型<br>
     *                         User3拥有 ReportServer/reportPlatePane/superManeuver/front 拥有产品类型<br>
     *                         User4拥有 ReportServer/reportPlatePane 拥有产品类型<br>
     *                         若检索typeKey为 ReportServer/reportPlatePane<br>
     *                         排除项为ReportServer/reportPlatePane/audit/operation<br>
     *                         则User3, User4被检索到
     *
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findBetweenUserProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKeys should not be null");
        }

        // The between restriction already contains its own IN and NOT IN subqueries, so it is
        // added directly rather than wrapped in another IN.
        return findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                .addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys))
        );
    }

    /**
     * 添加用户产品类型
     *
     * @param userId 用户id
     * @param typeKey 产品/产品类型
     * @throws Exception
     */
    @Override
    public void addUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // The user must exist; a missing id is an argument error rather than an orphan
        // extra-property row.
        UserEntity userEntity = (UserEntity) getSession().getUserDAO().getById(userId);
        if (userEntity == null) {
            throw new IllegalArgumentException("User with id " + userId + " not exist");
        }
        // Each call inserts a new row named by the key, even when the user already owns that
        // product type.
        getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity()
                .id(UUIDUtil.generate())
                .name(typeKey.getKey())
                .relatedId(userId)
                .type(UserPropertyType.TYPE));

        FineLoggerFactory.getLogger().info("Added user {} to product type {}", userId, typeKey);
    }

    /**
     * 批量添加用户产品类型
     *
     * @param userIds 用户id
     * @param typeKey 产品类型
     * @throws Exception
     */
    @Override
    public void batchAddUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception {
        // Rejects a null list or key; an empty list passes and adds nothing.
        checkArgumentIllegal(userIds, typeKey);

        // Users are checked one by one inside the loop, so a missing id throws after earlier ids
        // in the list have already had their rows passed to add.
        for (String userId : userIds) {
            UserEntity userEntity = (UserEntity) getSession().getUserDAO().getById(userId);
            if (userEntity == null) {
                throw new IllegalArgumentException("User with id " + userId + " not exist");
            }
            getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity()
                    .id(UUIDUtil.generate())
                    .name(typeKey.getKey())
                    .relatedId(userId)
                    .type(UserPropertyType.TYPE));

            FineLoggerFactory.getLogger().info("Added user {} to product type {}", userId, typeKey);
        }
    }

    /**
     * 添加加入用户密码修改时间
     *
     * @param userId 用户id
     * @param typeKey 密码更改时间关键字
     * @param changeTime 密码更改时间
     * @throws Exception
     */
    @Override
    public void addPasswordChangeTime(String userId, PasswordChangeTimeKey typeKey, Date changeTime) throws Exception {
        // Stored as epoch milliseconds in text, e.g. a Date one second after the epoch becomes
        // "1000"; a null date yields null, which only removes the old value.
        String value = changeTime != null ? String.valueOf(changeTime.getTime()) : null;
        addUserPasswordExtendProperty(userId, typeKey, value);
        FineLoggerFactory.getLogger().info("Added user {} to change password time {}", userId, value);
    }

    /**
     * 添加加入用户密码修改列表
     *
     * @param userId 用户id
     * @param typeKey 密码历史列表关键字
     * @param changeList 密码更改列表
     * @throws Exception
     */
    @Override
    public void updatePasswordHistoryList(String userId, PasswordHistoryListKey typeKey, List<String> changeList) throws Exception {
        // The list is joined into one string with -_- between entries; a null list only clears the
        // stored history.
        String value = changeList != null ? StringUtils.join("-_-", changeList.toArray(new String[0])) : null;
        addUserPasswordExtendProperty(userId, typeKey, value);
        FineLoggerFactory.getLogger().info("Added user {} to change password list {}", userId, value);
    }

    /**
     * 删除用户产品类型
     *
     * @param userId 用户id
     * @param typeKey 产品类型
     * @throws Exception
     */
    @Override
    public void removeUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        // Defaults to removing subtypes as well as the exact key.
        removeUserProductType(userId, typeKey, true);
    }

    /**
     * 批量删除用户产品类型
     *
     * @param userIds 用户id
     * @param typeKey 产品类型
     * @throws Exception
     */
    @Override
    public void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception {
        // Defaults to removing subtypes as well, for every listed user.
        batchRemoveUserProductType(userIds, typeKey, true);
    }

    /**
     * 删除用户产品类型
     *
     * @param userId 用户id
     * @param typeKey 产品/产品类型
     * @param removeChildren 是否向下递归删除<br>
     * removeChildren 为 true 时<br>
     * 如须删除产品类型REPORT_SERVER, 当存在子产品或子类型REPORT_SERVER的子产品 REPORT_SERVER_PLATE或子类型 REPORT_SERVER/PLATE_PANE, 则在删除时一并清除<br>
     * removeChildren 为 false 时<br>
     * 完全匹配产品且产品类型一致时, 才进行删除
     * @throws Exception
     */
    @Override
    public void removeUserProductType(String userId, UserProductTypeKey typeKey, boolean removeChildren) throws Exception {
        // Both checks run before any delete, so a missing key or user id changes nothing.
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (userId == null) {
            throw new IllegalArgumentException("userId should not be null");
        }
        // removeChildren picks a prefix match or an exact match on the name; the prefix test is on
        // the raw string, so every name beginning with the key is removed along with it.
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(removeChildren ?
                        RestrictionFactory.startWith("name", typeKey.getKey())
                        : RestrictionFactory.eq("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );

        FineLoggerFactory.getLogger().info("Removed user {} from product type {}", userId, typeKey);
    }

    /**
     * 批量删除用户产品/产品类型
     *
     * @param userIds 用户id
     * @param typeKey 产品/产品类型
     * @param removeChildren 是否向下递归删除<br>
     * removeChildren 为 true 时<br>
     * 如须删除产品类型REPORT_SERVER, 当存在子产品或子类型REPORT_SERVER的子产品 REPORT_SERVER_PLATE或子类型 REPORT_SERVER/PLATE_PANE, 则在删除时一并清除<br>
     * removeChildren 为 false 时<br>
     * 完全匹配产品且产品类型一致时, 才进行删除
     * @throws Exception
     */
    @Override
    public void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey, boolean removeChildren) throws Exception {
        // Rejects a null list or key before any delete.
        checkArgumentIllegal(userIds, typeKey);

        // 每批 500 个用户分批删除
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<String>(userIds), 500);
        // Deletes in batches of up to 500 distinct user ids, with the same prefix-or-exact choice
        // as the single-user version.
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("relatedId", splitUserIdSet))
                    .addRestriction(removeChildren ?
                            RestrictionFactory.startWith("name", typeKey.getKey())
                            : RestrictionFactory.eq("name", typeKey.getKey()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
            );

            // Logs every id in the batch, whether or not that user owned the type.
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user {} from product type {}", userId, typeKey);
            }
        }
    }
    /**
     * 根据部门或岗位查询非关联用户, 供把用户加入该部门或岗位使用
     * 如传入部门1、岗位1, 会检索出部门1岗位1未关联的用户
     *
     * @param departmentId  部门id
     * @param postId  岗位id
     * @param userCondition 用户拓展查询条件
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (departmentId != null || postId != null) {
            // Same lookup and same exception on no match as findByDepartmentAndPost, so the two
            // methods split users into exact complements for one pair.
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.isEmpty()) {
                throw new Exception("can't find depRole by departmentId: " + departmentId + " postId: " + postId);
            }
            // Excludes users holding any of the matched depRoles; users in other depRoles, or in
            // none, remain. With both ids null the filter is dropped and all users are returned.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRolesUserIdSubQuery(depRoleEntityList)));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by not of department or post (departmentId={},postId={},condition={}) total count {}",
                resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    /**
     * 根据部门角色以及一个特定的自定义角色筛选用户, 筛选结果为用户属于depRole且属于该自定义角色
     *
     * @param depRoleIds depRole的id集合
     * @param customRoleId 自定义角色id
     * @param containsNoDepRoleUser 是否包含未设置部门角色的用户
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findByDepRoleAndCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // A null customRoleId drops the custom-role filter and leaves only the depRole test.
        if (customRoleId != null) {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createCustomRoleUserIdSubQuery(customRoleId)));
        }
        // Matches users in the given depRoles or their child depRoles; a null or empty set matches
        // no one.
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        // Widens the depRole filter to users with no DEP middle row at all. Example: with an empty
        // depRoleIds set and this flag on, only users outside every department and post remain.
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole and customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据部门角色以及一个特定的自定义角色筛选用户, 筛选结果为用户属于depRole且不属于该自定义角色
     *
     * @param depRoleIds depRole的id集合
     * @param customRoleId 自定义角色id
     * @param containsNoDepRoleUser 是否包含未设置部门角色的用户
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (customRoleId != null) {
            // Excludes members of the custom role; a null id skips this exclusion.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createCustomRoleUserIdSubQuery(customRoleId)));
        }
        // Same depRole matching as findByDepRoleAndCustomRole, including child depRoles.
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        // Users with no DEP row are kept when the flag is on, even though they belong to no listed
        // depRole.
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据部门角色以及产品来检索用户
     *
     * @param depRoleIds depRole的id集合
     * @param containsNoDepRoleUser 是否包含未设置部门角色的用户
     * @param typeKey  产品/产品类型
     * @param isTypeKeyStrict  是否严格匹配(为 false 时包含子类)
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findByDepRoleAndUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // A null typeKey skips the product filter instead of failing.
        if (typeKey != null) {
            // Strict mode needs an exact name; otherwise the key matches as a prefix and subtypes
            // count.
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }
        // Null or empty depRoleIds match no one unless containsNoDepRoleUser adds the users
        // without depRoles.
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole and typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}",
                resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据部门角色以及未拥有的产品来检索用户
     *
     * @param depRoleIds depRole的id集合
     * @param containsNoDepRoleUser 是否包含未设置部门角色的用户
     * @param typeKey  产品/产品类型
     * @param isTypeKeyStrict 是否严格匹配(为 false 时包含子类)
     * @param userCondition  用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findInDepRoleAndNotOfUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (typeKey != null) {
            // Keeps users owning no matching product-type row; a null typeKey skips this filter.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }
        // Combined with the product exclusion by AND, so a user must pass both.
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}",
                resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据自定义角色筛选未加入对应自定义角色的用户
     * @param customRoleId 自定义角色id
     * @param userCondition 用户拓展查询条件
     * @return 查询结果
     * @throws Exception
     */
    @Override
    public DataList<User> findNotOfCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        // 用户表查询条件检索
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);

        // Excludes every user holding a CUSTOM row for this role; an unknown id excludes no one.
        userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery(customRoleId, RoleType.CUSTOM)));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users not of custom role (customRoleId={},condition={}) total count {}",
                resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询未拥有指定产品/产品类型的全体用户
     *
     * @param typeKey 产品/产品类型
     * @param isTypeKeyStrict 是否严格匹配(为 false 时包含子类)
     * @return 查询结果
     * @throws Exception
     */
    @Override
    public DataList<User> findNotOfUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // Keeps users with no matching product-type row, using the same strict or prefix choice as
        // findByUserProductType.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)))
        );

        FineLoggerFactory.getLogger().debug("Found {} users not of typeKey ({}) and query condition (condition={}) total count {}",
                resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询用户表中, 不在部门和自定义角色中的用户列表
     *
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findStandAlongUser(QueryCondition userCondition) throws Exception {
        // The subquery has no restriction, so it returns every userId present in the middle table;
        // a stand-alone user is one with no membership row of any type.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询user产品信息中拥有指定产品/产品类型, 且不存在于任意部门和自定义角色中的用户
     *
     * @param userCondition 用户拓展查询条件
     * @param typeKey 产品/产品类型<br>
     * @return 查询结果
     * @throws Exception
     */
    @Override
    public DataList<User> findStandAlongUserWithProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // Product matching is always by prefix here, so owning a subtype is enough.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false)))
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * 查询user产品信息中不拥有指定产品/产品类型, 且不存在于任意部门和自定义角色中的用户
     *
     * @param userCondition 用户拓展查询条件
     * @param typeKey 产品/产品类型<br>
     * @return 查询结果
     * @throws Exception
     */
    @Override
    public DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // Also always by prefix: owning any subtype of the key excludes the user.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false)))
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * 查询 没有对应 dep role 的用户
     *
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findNoDepRoleUser(QueryCondition userCondition) throws Exception {
        // Only DEP rows count, so members of custom roles still appear if they have no depRole.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery()));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} not dep role users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询属于指定depRoles或者无任何角色的用户列表
     *
     * @param depRoleIds depRole的id集合<br>
     * @param userCondition 用户拓展查询条件
     * @return
     * @throws Exception
     */
    @Override
    public DataList<User> findUserOfDepRoleAndStandAlong(Set<String> depRoleIds, QueryCondition userCondition) throws Exception {
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        // The second branch excludes users with any role, custom ones included, which is stricter
        // than the containsNoDepRoleUser branches elsewhere that only check DEP rows.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.or(
                RestrictionFactory.inQuery("id", subQuery),
                RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())
        ));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} dep role or stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 根据自定义角色id筛选用户(属于任一指定自定义角色, 或该用户为无角色用户)
     *
     * @param customRoleIds 要检索的自定义角色id
     * @param userCondition 用户检索条件
     * @return  符合条件的用户
     * @throws Exception
     */
    @Override
    public DataList<User> findUserOfCustomRoleAndStandAlong(Set<String> customRoleIds, QueryCondition userCondition) throws Exception {
        SubQuery subQuery = createCustomRolesUserIdSubQuery(customRoleIds);
        // A null or empty id set makes the first branch match nothing, leaving only users with no
        // role of any type.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.or(
                RestrictionFactory.inQuery("id", subQuery),
                RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())
        ));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} custom role or stand-along users with query condition (condition={}) total count {}",
                resultList.getList().size(), userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询属于指定depRoles的用户列表
     *
     * @param containsNoDepRoleUser 是否纳入未拥有任何部门角色的用户
     * @param userCondition 用户拓展查询条件
     * @throws Exception
     */
    @Override
    public DataList<User> findInDepRole(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        // When the flag is on, users with no DEP row join those in the listed depRoles or their
        // children.
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);

        FineLoggerFactory.getLogger().debug("Found {} users by depRole (containsNoDepRoleUser={},condition={}) total count {}",
                resultList.getList().size(), containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    /**
     * 查询user产品信息中拥有指定产品/产品类型且不拥有排除项, 且不存在于任意部门和自定义角色中的用户
     *
     * @param userCondition 用户拓展查询条件
     * @param typeKey 产品/产品类型<br>
     * @param excludeTypeKeys 排除项，必须是typeKey的子类型，按前缀匹配<br>
     * @return 查询结果
     * @throws Exception
     */
    @Override
    public DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }
        // Applies the same product range as findBetweenUserProductTypes, then drops every user
        // with any membership row.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys))
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    /**
     * 查询属于指定depRoles, 且拥有指定产品/产品类型而不拥有排除项的用户列表
     *
     * @param containsNoDepRoleUser 是否纳入未拥有任何部门角色的用户
     * @param userCondition 用户拓展查询条件
     * @param typeKey 产品/产品类型<br>
     * @param excludeTypeKeys 排除项，必须是typeKey的子类型，按前缀匹配<br>
     * @throws Exception
     */
    @Override
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // The product range applies to every user, including those admitted by the no-depRole
        // branch below.
        userEntityQuery.addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys));
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(
                    RestrictionFactory.inQuery("id", subQuery),
                    RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())
            ));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }


    /**
     * 根据用户名获取用户id
     */
    @Override
    public String getIdByUsername(String username) throws Exception {
        if (username == null) {
            return null;
        }

        // Projects only the id column; a null username returns null before querying.
        List<Object> rList = getSession().getUserDAO().findInProjection(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userName", username)),
                new String[] {"id"});

        if (rList.isEmpty()) {
            return null;
        }

        // If several rows share the username, the first one returned is used; no row gives null.
        return (String) rList.get(0);
    }

    /**
     * 验证userId对应用户是否在 customRole里面
     * @param userId        用户id
     * @param customRole    角色id
     * @return              是否
     *
     * @throws Exception
     */
    @Override
    public boolean isUserInCustomRole(String userId, String customRole) throws Exception {
        if (userId == null || customRole == null) {
            return false;
        }

        // Counts CUSTOM rows for this exact user and role; any count above zero means membership.
        long count = getSession().getUserRoleMiddleDAO().count(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleId", customRole))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));

        return count > 0;
    }

    /**
     * Returns extra-property rows converted to ExtraProperty; the condition goes straight to the
     * extra-property DAO without field-name mapping, so it must use entity column names.
     */
    @Override
    public List<ExtraProperty> findUserExtraProperty(QueryCondition condition) throws Exception {
        List<ExtraPropertyEntity> entities = getSession().getExtraPropertyDAO().find(condition);
        // A null result from the DAO is turned into an empty list so callers can iterate safely
        // without a null check.
        if (entities == null) {
            return new ArrayList<ExtraProperty>();
        }
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<ExtraPropertyEntity, ExtraProperty>() {
            @Override
            public ExtraProperty convert(ExtraPropertyEntity item) {
                return EntityConvertUtil.toExtraProperty(item);
            }
        });
    }

    @Override
    public void updateUserExtraProperty(ExtraProperty extraProperty) throws Exception {
        // Converted and updated as given; no alias or type handling is applied.
        ExtraPropertyEntity entity = EntityConvertUtil.toExtraPropertyEntity(extraProperty);
        getSession().getExtraPropertyDAO().update(entity);
    }

    @Override
    public long getUserCount(QueryCondition condition) throws Exception {
        // Applies the same field-name mapping as the query methods before counting.
        return getSession().getUserDAO().count(toUserEntityQueryCondition(condition));
    }

    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        // Unlike the query methods, the condition is not mapped, so it must name entity columns
        // directly.
        List<UserEntity> userEntities = getSession().getUserDAO().find(condition);
        for (UserEntity entity : userEntities) {
            // Both aliases are recomputed from the stored names, then each user is written back
            // with its own update.
            entity.userAlias(AliasUtils.getAlias(entity.getUserName())).realAlias(AliasUtils.getAlias(entity.getRealName()));
            getSession().getUserDAO().update(entity);
        }
    }

    /*
     * 用户Entity查询条件
     *
     * 将用户查询条件进行适当转化
     * EntityMapper.USER_MAPPER里面包含用户查询条件中可能出现的字段
     *
     */
    private QueryCondition toUserEntityQueryCondition(QueryCondition queryCondition) {
        // Renames restriction columns through USER_MAPPER; a null condition becomes a fresh empty
        // one, which callers then extend.
        return (queryCondition != null) ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap())
                : QueryFactory.create();
    }

    /**
     * 获取所有关联到当前角色 id 的 类型和用户关联。
     *
     * 批量
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(Set<String> roleIdSet) throws Exception {
        // Matches by roleId only, with no roleType test, so rows of any role type sharing one of
        // the ids are returned.
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("roleId", roleIdSet)));
    }

    /**
     * 获取所有关联到当前角色 id 的 类型和用户关联。
     *
     * 单个
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(String roleId) throws Exception {
        // Single-id form of the lookup above, also without a roleType test.
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", roleId)));
    }

    /**
     * 获取属于指定depRoles(含其子部门角色)的用户id子查询
     */
    private SubQuery createDepRolesUserIdSubQuery(Set<String> depRoleIds) throws Exception {
        SubQuery subQuery = new SubQuery();
        // Selects distinct userIds from the middle table, so a user in several listed depRoles
        // appears once.
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);

        // An IN over an empty set keeps the subquery valid while matching no row.
        if (depRoleIds == null || depRoleIds.isEmpty()) {
            // 如果 depRoleIds 为 null 或空 就不会查询出任何结果
            subQuery.setRestriction(RestrictionFactory.in("roleId", new HashSet<String>()));
        } else {
            // 对 depRole 分为两种情况， 父级部门和子部门
            List<Restriction> orList = new ArrayList<Restriction>();
            for (String id : depRoleIds) {
                // The true flag is passed through to subQueryAllChildIdsByDepRoleId; a non-null
                // result covers the depRole's children, matched as DEP rows.
                SubQuery childSubQuery = subQueryAllChildIdsByDepRoleId(id, true);
                if (childSubQuery != null) {
                    orList.add(RestrictionFactory.and(
                            RestrictionFactory.inQuery("roleId", childSubQuery),
                            RestrictionFactory.eq("roleType", RoleType.DEP)));
                } else {
                    // Without a child subquery only the id itself matches, and no roleType test is
                    // applied.
                    orList.add(RestrictionFactory.eq("roleId", id));
                }
            }
            // Branches are ORed, so membership in any listed depRole or its children qualifies.
            subQuery.setRestriction(RestrictionFactory.or(orList));
        }

        return subQuery;
    }
    private SubQuery createHaveDepRolesUserIdSubQuery(List<DepRoleEntity> depRoleEntities) throws Exception {
        // Duplicate depRole entities collapse into one id in the set.
        Set<String> roleIds = CollectionUtil.mapToSet(depRoleEntities, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });

        // Starts from the unrestricted base subquery and replaces its restriction with the DEP
        // role ids.
        SubQuery sq = createHaveDepRoleOrCustomRoleUserIdSubQuery();
        sq.setRestriction(RestrictionFactory.and(
                RestrictionFactory.in("roleId", roleIds),
                RestrictionFactory.eq("roleType", RoleType.DEP)
        ));

        return sq;
    }

    /**
     * 获取拥有指定customRole的用户id集合
     *
     * @param customRoleIds 自定义角色id
     * @return 返回有自定义角色用户的id Set
     */
    private SubQuery createCustomRolesUserIdSubQuery(Set<String> customRoleIds) {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);

        if (customRoleIds == null || customRoleIds.isEmpty()) {
            // An empty IN keeps the subquery valid while matching no user.
            subQuery.setRestriction(RestrictionFactory.in("roleId", new HashSet<String>()));
        } else {
            // Only CUSTOM rows count, so a depRole with one of these ids does not match.
            subQuery.setRestriction(RestrictionFactory.and(
                            RestrictionFactory.in("roleId", customRoleIds),
                            RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        }

        return subQuery;
    }

    /**
     * 获取拥有指定customRole的用户id集合
     *
     * @param customRoleId 自定义角色id
     * @return 返回有自定义角色用户的id Set
     */
    private SubQuery createCustomRoleUserIdSubQuery(String customRoleId) {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);
        // Exact role id and CUSTOM type; used both for membership and for exclusion.
        subQuery.setRestriction(RestrictionFactory.and(
                RestrictionFactory.eq("roleId", customRoleId),
                RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        return subQuery;
    }

    /**
     * 获取所有存在depRole的用户id集合
     *
     * @return 返回有部门角色用户的id Set
     */
    private SubQuery createHaveDepRoleUserIdSubQuery() {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);
        // Any DEP row qualifies, whatever the depRole, so the result is every user in some
        // department or post.
        sq.setRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
        return sq;
    }

    /**
     * 获取用户关联里面 存在任意 cusRole 或 depRole 的用户
     *
     * @return 返回有角色用户的id Set
     */
    private static SubQuery createHaveDepRoleOrCustomRoleUserIdSubQuery() {
        // No restriction is set: callers either use it as is, matching every user with any
        // membership, or set their own restriction. A new SubQuery is built on each call, so
        // setting a restriction does not leak to other callers.
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);
        return sq;
    }

    /**
     * 获取拥有指定角色id及角色类型的用户id集合
     *
     * @param roleId roleId 值
     * @return 返回有角色用户的id Set
     */
    private static SubQuery createHaveDepRoleOrCustomRoleUserIdSubQuery(String roleId, RoleType roleType) {
        // Narrows the base subquery to one role id of one role type.
        SubQuery sq = createHaveDepRoleOrCustomRoleUserIdSubQuery();
        sq.setRestriction(RestrictionFactory.and(
                RestrictionFactory.eq("roleId", roleId),
                RestrictionFactory.eq("roleType", roleType)
        ));
        return sq;
    }

    /**
     * 通过produce 和 userId 的关联表构造产品/产品类型的提取条件
     *
     * @param typeKey 产品/产品类型<br>
     * @param isTypeKeyStrict 是否严格匹配(为 false 时包含子类)
     * @return 返回对应产品类型的restriction
     */
    private static SubQuery createUserIdSetByProductionTypeSubQuery(UserProductTypeKey typeKey, boolean isTypeKeyStrict) {
        // Rows are limited to the user property type first, then matched on name.
        QueryCondition qc = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE));
        // Strict mode needs the name to equal the key; otherwise any name starting with it
        // qualifies, e.g. key A/B also matches A/B/C.
        if (isTypeKeyStrict) {
            qc.addRestriction(RestrictionFactory.eq("name", typeKey.getKey()));
        } else {
            qc.addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));
        }
        SubQuery sq = new SubQuery();
        // relatedId holds the user id, so the distinct relatedIds are the users owning a matching
        // type.
        sq.setColumn(new DataColumn("relatedId", "distinct"));
        sq.setEntityClass(ExtraPropertyEntity.class);
        sq.setRestriction(qc.getRestriction());
        return sq;
    }

    /**
     * 构建产品类型区间条件:
     * 拥有 typeKey 及其子类型(typeKey 为根类型时不限制), 且不拥有任一排除项及其子类型的用户
     * 不是 typeKey 子类型的排除项会被忽略
     *
     * @param typeKey  产品/产品类型
     * @param excludeTypeKeys 排除项, 按前缀匹配
     * @return
     */
    private static Restriction createUserIdSetBetweenProductionTypeSubQuery(
            UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys
    ) {
        // Restrictions ANDed at the end: at most one IN for the included type plus one NOT IN per
        // valid exclusion.
        List<Restriction> subQueryList = new ArrayList<Restriction>();
        // For the root key every user is in range, so no IN is added and only exclusions apply.
        if (!UserProductTypeKey.KEY.getKey().equals(typeKey.getKey())) {
            QueryCondition inQueryCondition = QueryFactory.create();
            inQueryCondition.addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));
            inQueryCondition.addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE));
            SubQuery inSubQuery = new SubQuery();
            inSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
            inSubQuery.setEntityClass(ExtraPropertyEntity.class);
            inSubQuery.setRestriction(inQueryCondition.getRestriction());
            subQueryList.add(RestrictionFactory.inQuery("id", inSubQuery));
        }
        for (UserProductTypeKey excludeTypeKey : excludeTypeKeys) {
            // An exclusion whose key does not start with typeKey is logged and skipped. With the
            // Javadoc example, typeKey ReportServer/reportPlatePane and exclusion
            // .../audit/operation: User1 is excluded, User2 lacks the prefix, User3 and User4
            // remain.
            if (!excludeTypeKey.getKey().startsWith(typeKey.getKey())) {
                FineLoggerFactory.getLogger().error("excludeTypeKey must be subtype of typeKey");
                continue;
            }
            QueryCondition notInQueryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                    .addRestriction(RestrictionFactory.startWith("name", excludeTypeKey.getKey()));
            SubQuery notInSubQuery = new SubQuery();
            notInSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
            notInSubQuery.setEntityClass(ExtraPropertyEntity.class);
            notInSubQuery.setRestriction(notInQueryCondition.getRestriction());
            // Excludes every user owning the excluded key or any key starting with it.
            subQueryList.add(RestrictionFactory.notInQuery("id", notInSubQuery));
        }

        return RestrictionFactory.and(subQueryList);
    }


    /**
     * Throws on the first null argument or empty String; non-String arguments such as lists or
     * keys are checked only for null, so an empty list passes.
     */
    private static void checkArgumentIllegal(Object... arguments) {
        for (Object argument : arguments) {
            // instanceof is false for null, so a null String skips this test and is caught by the
            // null check below.
            if (argument instanceof String && StringUtils.isEmpty((String) argument)) {
                throw new IllegalArgumentException("String argument could not be empty");
            }
            if (argument == null) {
                throw new IllegalArgumentException("Argument could not be null");
            }
        }
    }

    /**
     * Replaces a password extra: every user-type row whose name starts with the key is deleted,
     * then one row holding the value is inserted unless the value is null.
     */
    private void addUserPasswordExtendProperty(String userId, ExtendPropertyKey typeKey, String value) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // The prefix match removes all earlier rows under this key, so each call leaves at most
        // the one row it inserts.
        getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
        );
        // A null value leaves the property removed, which is how a null date or list clears the
        // stored data.
        if (value != null) {
            getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity()
                    .id(UUIDUtil.generate())
                    .name(typeKey.getKey())
                    .relatedId(userId)
                    .type(UserPropertyType.TYPE)
                    .value(value)
            );
        }
    }
}
