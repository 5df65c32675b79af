/*
 * Provides the shared queries behind controllers for departments, department roles, authority
 * objects and users, all reached through the DAOs of one ControllerSession. Each tree stores a
 * node's ancestors as a fullPath string of ids joined by "-_-", empty or null at the top.
 * Ancestors therefore come from splitting a path, and descendants from matching a path exactly or
 * by prefix in createSubQueryRestriction. Department-role paths hold department ids rather than
 * role ids, so several methods map department ids back to roles whose postId is empty. Permission
 * checks collect per-role accept and reject results while walking up the authority tree, and the
 * dealWith methods fold accept and reject restrictions into OR lists owned by the caller.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.FSConfig;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 控制器的抽象实现类，提供部门、部门角色、权限等公共的查询与计算方法
 *
 * @param <T> 指定控制器类负责操作的数据库对象
 */
public abstract class AbstractController<T extends BaseDataRecord> implements InParamsOperator<T> {

    /**
     * The session is the only source of DAOs and of the authority controller used below; it is set
     * only by the constructor and has no setter.
     */
    private ControllerSession session = null;

    public AbstractController(ControllerSession session) {
        this.session = session;
    }

    public ControllerSession getSession() {
        return session;
    }

    /**
     * 初始化Department的fullPath属性
     *
     * @param record 部门
     */
    void initDepartmentFullPath(Department record) throws Exception {
        // A record without a parent id is left untouched, so whatever fullPath it already carries
        // stays in place.
        if (StringUtils.isEmpty(record.getParentId())) {
            // 根部门的fullPath为null
            return;
        }

        // 取出父部门
        DepartmentEntity entity = (DepartmentEntity) getSession().getDepartmentDAO().getById(record.getParentId());
        // A missing parent is only logged at debug level; the record keeps its current fullPath
        // and no exception is raised.
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find parent department (departmentId={})", record.getParentId());
        } else {
            // The child's path is the parent's path plus the parent's id, so it lists ancestors
            // but never the node itself: a parent "c" with path "a-_-b" gives "a-_-b-_-c", and a
            // top-level parent "c" with an empty path gives just "c".
            if (StringUtils.isNotEmpty(entity.getFullPath())) {
                record.setFullPath(entity.getFullPath() + "-_-" + entity.getId());
            } else {
                record.setFullPath(entity.getId());
            }
        }
    }

    /**
     * 初始化Authority的fullPath属性
     *
     * @param authority 权限对象
     */
    void initAuthorityFullPath(Authority authority) throws Exception {
        if (StringUtils.isEmpty(authority.getParentId())) {
            // 根文件夹的fullPath为null
            return;
        }

        // 取出父节点
        AuthorityObjectEntity entity = (AuthorityObjectEntity) getSession().getAuthorityObjectDAO().getById(authority.getParentId());

        // Same rule as for departments: an unknown parent is only logged, and the path is the
        // parent's path plus the parent's id.
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find parent authority (authorityId={})", authority.getParentId());
        } else {
            if (StringUtils.isNotEmpty(entity.getFullPath())) {
                authority.setFullPath(entity.getFullPath() + "-_-" + entity.getId());
            } else {
                authority.setFullPath(entity.getId());
            }
        }
    }

    /**
     * 通过fullPath属性值获取所有的父节点
     *
     * @param fullPath 组合完整路径
     * @return 父节点的ID所构成的集合
     */
    Set<String> getAllParentIdsByFullPath(String fullPath) {
        // The LinkedHashSet keeps root-to-parent order, so "a-_-b-_-c" gives [a, b, c]; a null or
        // empty path yields an empty, modifiable HashSet.
        if (StringUtils.isNotEmpty(fullPath)) {
            String[] array = fullPath.split("-_-");
            return new LinkedHashSet<String>(Arrays.asList(array));
        }
        return new HashSet<String>();
    }

    /**
     * Returns the root role id followed by the ids of the department-level roles for every
     * department named in a department-role fullPath; an empty path yields only the root id.
     */
    Set<String> getAllDepRoleParentIdsByFullPath(String fullPath) throws Exception {
        // decision-dep-role-root默认一在第一个，因为其fullPath为null
        Set<String> depRoleIds = new LinkedHashSet<String>();
        depRoleIds.add("decision-dep-role-root");
        if (StringUtils.isNotEmpty(fullPath)) {
            String[] array = fullPath.split("-_-");
            Set<String> ids = new LinkedHashSet<String>(Arrays.asList(array));
            // Only rows with an empty postId are taken, so post roles sharing a department id are
            // left out; the ids after the root follow the DAO's result order rather than path
            // order.
            List list = getSession().getDepRoleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.and(
                    RestrictionFactory.in("departmentId", ids),
                    RestrictionFactory.eq("postId", "")
            )), new String[]{"id"});
            for (Object o : list) {
                depRoleIds.add((String) o);
            }
        }
        return depRoleIds;
    }

    /**
     * For a post role the fullPath ends with its own department's id (see addDepRole), so that
     * department's role is among the returned ids; an unknown id yields an empty set without the
     * root.
     */
    Set<String> getAllDepRoleParentIdsByDepRoleId(String depRoleId) throws Exception {
        DepRoleEntity depRoleEntity = (DepRoleEntity) getSession().getDepRoleDAO().getById(depRoleId);
        if (depRoleEntity != null) {
            return getAllDepRoleParentIdsByFullPath(depRoleEntity.getFullPath());
        }
        return new HashSet<String>();
    }

    /**
     * Finds the direct parent role: null for the root itself or an unknown id, the root role for a
     * role with an empty path, otherwise the department-level role of the last department in the
     * path.
     */
    DepRoleEntity getParentByDepRoleId(String depRoleId) throws Exception {
        if (ComparatorUtils.equals(depRoleId, "decision-dep-role-root")) {
            return null;
        }
        DepRoleEntity depRoleEntity = (DepRoleEntity) getSession().getDepRoleDAO().getById(depRoleId);
        if (depRoleEntity != null) {
            String fullPath = depRoleEntity.getFullPath();
            if (StringUtils.isEmpty(fullPath)) {
                return (DepRoleEntity) getSession().getDepRoleDAO().getById("decision-dep-role-root");
            } else {
                String[] fullPathArray = fullPath.split("-_-");
                // With one path element the parent department is top level, so matching its id
                // with an empty postId is enough to find its role.
                if (fullPathArray.length == 1) {
                    return (DepRoleEntity) getSession().getDepRoleDAO().findOne(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("departmentId", fullPathArray[0]))
                            .addRestriction(RestrictionFactory.eq("postId", ""))
                    );
                } else {
                    // The last segment is the parent department and the rest is that department's
                    // own path; e.g. "a-_-b-_-c" gives department "c" with fullPath "a-_-b", and
                    // both must match along with an empty postId.
                    int index = fullPath.lastIndexOf("-_-");
                    String parentFullPath = fullPath.substring(0, index);
                    String parentDepartmentId = fullPath.substring(index + "-_-".length());

                    return (DepRoleEntity) getSession().getDepRoleDAO().findOne(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("departmentId", parentDepartmentId))
                            .addRestriction(RestrictionFactory.eq("fullPath", parentFullPath))
                            .addRestriction(RestrictionFactory.eq("postId", ""))
                    );
                }
            }
        }
        return null;
    }

    /**
     * Null when getParentByDepRoleId finds no parent, which includes the root role and unknown
     * ids.
     */
    String getParentIdByDepRoleId(String depRoleId) throws Exception {
        DepRoleEntity depRoleEntity = getParentByDepRoleId(depRoleId);
        return depRoleEntity != null ? depRoleEntity.getId() : null;
    }

    /**
     * 由部门ID，通过计算部门的fullPath属性而找出所有的子部门
     *
     * @param id 部门ID
     * @return 所有的子部门的id
     * @throws Exception
     */
    Set<String> getAllChildIdsByDepartmentId(String id) throws Exception {
        Set<String> ids = new HashSet<String>();
        DepartmentEntity entity = (DepartmentEntity) getSession().getDepartmentDAO().getById(id);
        if (entity != null) {
            // The key is this department's path plus its own id, which is exactly the path of its
            // direct children; e.g. department "c" with path "a-_-b" gives key "a-_-b-_-c",
            // matching children at that path and deeper ones under "a-_-b-_-c-_-".
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() : entity.getFullPath() + "-_-" + entity.getId();
            List list = getSession().getDepartmentDAO().findInProjection(QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), new String[]{"id"});
            for (Object o : list) {
                ids.add((String) o);
            }
        }
        // Removing the queried id keeps it out of the result in every case; an unknown id gives an
        // empty set.
        ids.remove(id);
        return ids;
    }

    /**
     * 由部门角色ID，通过计算部门角色的fullPath的属性而找出所有的子部门角色
     *
     * @param id 部门角色ID
     * @return 所有的子部门角色的id
     * @throws Exception
     */
    Set<String> getAllChildIdsByDepRoleId(String id) throws Exception {
        Set<String> ids = new HashSet<String>();
        List list = new ArrayList();
        // For the root every role whose departmentId is not empty counts as a descendant, which
        // leaves out only rows with an empty departmentId.
        if (ComparatorUtils.equals(id, "decision-dep-role-root")) {
            list = getSession().getDepRoleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.neq("departmentId", "")), new String[]{"id"});
        } else {
            DepRoleEntity entity = (DepRoleEntity) getSession().getDepRoleDAO().getById(id);
            // Post roles have no children here and unknown ids give an empty set. The key uses the
            // departmentId because role paths hold department ids; post roles of this department
            // and roles of its sub-departments all carry this key as their path or as its prefix.
            if (entity != null && StringUtils.isEmpty(entity.getPostId())) {
                String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getDepartmentId() : entity.getFullPath() + "-_-" + entity.getDepartmentId();
                list = getSession().getDepRoleDAO().findInProjection(QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), new String[]{"id"});
            }
        }

        for (Object o : list) {
            ids.add((String) o);
        }
        ids.remove(id);
        return ids;

    }

    /**
     * 根据部门角色ID，获取其所有子部门角色的子查询对象
     *
     * @param id
     * @param withSelf 子查询ID是否包含自己
     * @return
     * @throws Exception
     */
    SubQuery subQueryAllChildIdsByDepRoleId(String id, boolean withSelf) throws Exception {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("id", "distinct"));
        sq.setEntityClass(DepRoleEntity.class);

        List<Restriction> restrictions = new ArrayList<Restriction>();
        // With withSelf, eq(id) is OR-ed with the descendant condition so the role itself is
        // included; otherwise neq(id) is AND-ed so it is excluded.
        if (!withSelf) {
            restrictions.add(RestrictionFactory.neq("id", id));
        } else {
            restrictions.add(RestrictionFactory.eq("id", id));
        }
        // The root is never loaded from the DAO; its descendants are every role with a non-empty
        // departmentId.
        if (ComparatorUtils.equals(id, "decision-dep-role-root")) {
            restrictions.add(RestrictionFactory.neq("departmentId", ""));
            QueryCondition qc;
            if (withSelf) {
                qc = QueryFactory.create().addRestriction(RestrictionFactory.or(restrictions));
            } else {
                qc = QueryFactory.create().addRestriction(RestrictionFactory.and(restrictions));
            }
            sq.setRestriction(qc.getRestriction());
        } else {
            DepRoleEntity entity = (DepRoleEntity) getSession().getDepRoleDAO().getById(id);
            // Post roles and unknown ids yield null, which createDepRoleSubQuery handles by
            // matching the single id instead.
            if (entity != null && StringUtils.isEmpty(entity.getPostId())) {
                String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getDepartmentId() : entity.getFullPath() + "-_-" + entity.getDepartmentId();
                restrictions.add(createSubQueryRestriction("fullPath", key));
                QueryCondition qc;
                if (withSelf) {
                    qc = QueryFactory.create().addRestriction(RestrictionFactory.or(restrictions));
                } else {
                    qc = QueryFactory.create().addRestriction(RestrictionFactory.and(restrictions));
                }
                sq.setRestriction(qc.getRestriction());
            } else {
                return null;
            }
        }
        return sq;
    }

    /**
     * 由权限ID，通过计算权限的fullPath的属性而找出所有的子权限
     *
     * @param id 权限ID
     * @return 所有的子权限的id
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    Set<String> getAllChildIdsByAuthorityId(String id) throws Exception {
        Set<String> ids = new HashSet<String>();
        AuthorityObjectEntity entity = (AuthorityObjectEntity) getSession().getAuthorityObjectDAO().getById(id);
        if (entity != null) {
            // The key is built as in getAllChildIdsByDepartmentId, but the queried id is not
            // removed afterwards; an unknown id gives an empty set.
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() : entity.getFullPath() + "-_-" + entity.getId();
            List list = getSession().getAuthorityObjectDAO().findInProjection(QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), new String[]{"id"});
            for (Object o : list) {
                ids.add((String) o);
            }
            return ids;
        }
        return new HashSet<String>();
    }

    /**
     * 根据权限ID，获取其所有子权限的子查询对象
     *
     * @param id
     * @param withSelf 子查询ID是否包含自己
     * @return
     * @throws Exception
     */
    SubQuery subQueryAllChildIdsByAuthorityId(String id, boolean withSelf) throws Exception {
        // Returns null for an unknown id. The subquery selects distinct ids of descendants, OR-ed
        // with the node itself when withSelf is true and AND-ed with its exclusion otherwise.
        AuthorityObjectEntity entity = (AuthorityObjectEntity) getSession().getAuthorityObjectDAO().getById(id);
        if (entity != null) {
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() : entity.getFullPath() + "-_-" + entity.getId();
            QueryCondition qc;
            if (withSelf) {
                qc = QueryFactory.create().addRestriction(RestrictionFactory.or(
                        createSubQueryRestriction("fullPath", key),
                        RestrictionFactory.eq("id", id)
                ));
            } else {
                qc = QueryFactory.create().addRestriction(RestrictionFactory.and(
                        createSubQueryRestriction("fullPath", key),
                        RestrictionFactory.neq("id", id)
                ));
            }

            SubQuery sq = new SubQuery();
            sq.setColumn(new DataColumn("id", "distinct"));
            sq.setEntityClass(AuthorityObjectEntity.class);
            sq.setRestriction(qc.getRestriction());
            return sq;
        }
        return null;
    }

    /**
     * 将指定用户所拥有的角色，按照其类型区分，形成角色集合返回
     *
     * @param managerUserId 指定用户ID
     * @param customRoleIds 自定义角色的ID集合
     * @param depRoleIds    部门角色的ID集合
     * @throws Exception
     */
    void classifyUserRole(String managerUserId, Set<String> customRoleIds, Set<String> depRoleIds) throws Exception {
        // Appends to the caller's sets without clearing them; links of other role types are
        // skipped, and a null result from the DAO leaves both sets as they were.
        List<UserRoleMiddleEntity> userRoleMiddleEntities = getSession().getUserRoleMiddleDAO().find(QueryFactory.create().
                addRestriction(RestrictionFactory.eq("userId", managerUserId)));
        if (userRoleMiddleEntities != null) {
            for (UserRoleMiddleEntity entity : userRoleMiddleEntities) {
                String roleId = entity.getRoleId();
                RoleType roleType = entity.getRoleType();
                if (roleType == RoleType.CUSTOM) {
                    customRoleIds.add(roleId);
                }
                if (roleType == RoleType.DEP) {
                    depRoleIds.add(roleId);
                }
            }
        }
    }

    /**
     * 将指定用户所拥有的角色，按照其类型区分，形成角色集合返回
     *
     * @param managerUserId 指定用户ID
     * @param customRoleIds 自定义角色的ID集合
     * @param depRoleIds    部门角色的ID集合
     * @param postIds       岗位角色的ID集合
     * @throws Exception
     */
    void classifyUserRole(String managerUserId, Set<String> customRoleIds, Set<String> depRoleIds, Set<String> postIds) throws Exception {
        // Post ids are gathered only when post authority is switched on in FSConfig; they come
        // from every dep role whose id is in depRoleIds, which also holds any ids the caller
        // placed there beforehand.
        classifyUserRole(managerUserId, customRoleIds, depRoleIds);
        if (FSConfig.getInstance().getAuthorizeAttr().isPostAuthority()) {
            List<DepRoleEntity> depRoles = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIds)));

            for (DepRoleEntity depRole : depRoles) {
                postIds.add(depRole.getPostId());
            }
        }
    }

    /**
     * 处理部门角色的条件
     *
     * @param depRoleRestrictions          部门角色条件[允许条件, 拒绝条件]
     * @param userRoleRejectRestriction    用户拒绝条件
     * @param childDepRoleRejectSubQueryList 所有子部门角色的拒绝条件
     * @param orRestrictions               总的条件集合
     * @param column                       需要查询的列
     * @param cls                          实体类
     */
    void dealWithDepRole(LinkedList<Restriction> depRoleRestrictions, Restriction userRoleRejectRestriction, List<SubQuery> childDepRoleRejectSubQueryList, List<Restriction> orRestrictions, String column, Class cls) {

        // Index 0 of the list is the accept restriction and index 1 the reject restriction; either
        // may be null.
        Restriction depRoleAcceptRestriction = depRoleRestrictions.get(0);
        List<Restriction> depRoleAndRestrictions = new ArrayList<Restriction>();
        if (depRoleAcceptRestriction != null) {
            depRoleAndRestrictions.add(depRoleAcceptRestriction);
        }
        if (userRoleRejectRestriction != null) {
            depRoleAndRestrictions.add(userRoleRejectRestriction);
        }

        // 自身部门角色的拒绝条件
        SubQuery depRoleRejectSubQuery = createDistinctSubQuery(column, cls, depRoleRestrictions.get(1));
        if (depRoleRejectSubQuery != null) {
            childDepRoleRejectSubQueryList.add(depRoleRejectSubQuery);
        }

        // Each reject subquery becomes a NOT IN on the column, so a row matching the accept
        // restriction is dropped if any own or child reject selects it.
        for (SubQuery subQuery : childDepRoleRejectSubQueryList) {
            depRoleAndRestrictions.add(RestrictionFactory.notInQuery(column, subQuery));
        }
        // Only a present accept restriction yields a clause; reject parts on their own add
        // nothing, since they only narrow an accept.
        if (depRoleAcceptRestriction != null) {
            orRestrictions.add(RestrictionFactory.and(depRoleAndRestrictions));
        }
    }

    /**
     * 处理自定义角色的条件
     *
     * @param customRoleRestrictions    自定义角色条件[允许条件, 拒绝条件]
     * @param userRoleRejectRestriction 用户拒绝条件
     * @param orRestrictions            总的条件集合
     * @param column                    需要查询的列
     * @param cls                       实体类
     */
    void dealWithCustomRole(LinkedList<Restriction> customRoleRestrictions, Restriction userRoleRejectRestriction, List<Restriction> orRestrictions, String column, Class cls) {

        Restriction customRoleAcceptRestriction = customRoleRestrictions.get(0);
        List<Restriction> customRoleAndRestrictions = new ArrayList<Restriction>();
        // Without an accept restriction nothing is added; otherwise the clause is accept AND user
        // reject AND NOT IN the custom-role reject subquery, with absent parts left out.
        if (customRoleAcceptRestriction == null) {
            return;
        } else {
            customRoleAndRestrictions.add(customRoleAcceptRestriction);
        }
        if (userRoleRejectRestriction != null) {
            customRoleAndRestrictions.add(userRoleRejectRestriction);
        }

        SubQuery customRoleRejectSubQuery = createDistinctSubQuery(column, cls, customRoleRestrictions.get(1));
        if (customRoleRejectSubQuery != null) {
            customRoleAndRestrictions.add(RestrictionFactory.notInQuery(column, customRoleRejectSubQuery));
        }
        orRestrictions.add(RestrictionFactory.and(customRoleAndRestrictions));
    }

    /**
     * Works like dealWithCustomRole for post restrictions: accept at index 0, reject at index 1,
     * and no clause at all when accept is null.
     */
    void dealWithPost(LinkedList<Restriction> postRestrictions, Restriction userRoleRejectRestriction, List<Restriction> orRestrictions, String column, Class cls) {
        Restriction postAcceptRestriction = postRestrictions.get(0);
        Restriction postRejectRestriction = postRestrictions.get(1);

        List<Restriction> postAndRestrictions = new LinkedList<Restriction>();

        if (postAcceptRestriction == null) {
            return;
        } else {
            postAndRestrictions.add(postAcceptRestriction);
        }

        if (userRoleRejectRestriction != null) {
            postAndRestrictions.add(userRoleRejectRestriction);
        }

        SubQuery postRejectSubQuery = createDistinctSubQuery(column, cls, postRejectRestriction);
        if (postRejectSubQuery != null) {
            postAndRestrictions.add(RestrictionFactory.notInQuery(column, postRejectSubQuery));
        }
        orRestrictions.add(RestrictionFactory.and(postAndRestrictions));
    }

    /**
     * 创建一个SubQuery对象，条件为空时返回null
     *
     * @param column
     * @param cls
     * @param restriction
     * @return
     */
    SubQuery createDistinctSubQuery(String column, Class cls, Restriction restriction) {
        // A null restriction gives null so callers can skip the NOT IN instead of building a
        // subquery over every row.
        if (restriction == null) {
            return null;
        }
        return new SubQuery(new DataColumn(column, "distinct"), cls, restriction);
    }

    /**
     * No restriction is set, so this subquery selects the distinct column values of all rows of
     * the entity unless a caller adds one.
     */
    SubQuery createDistinctSubQuery(String column, Class entity) {
        SubQuery sq = new SubQuery();
        sq.setEntityClass(entity);
        sq.setColumn(new DataColumn(column, "distinct"));
        return sq;
    }

    /**
     * 由部门ID和岗位ID查询部门角色
     *
     * @param departmentId 部门ID
     * @param postId       岗位ID
     * @return 部门角色
     */
    List<DepRoleEntity> findDepRoleEntity(String departmentId, String postId) throws Exception {
        // A null argument means no filter on that column, while an empty string filters for the
        // empty value: (d, "") gives the department-level role of d, and (null, null) returns
        // every role.
        QueryCondition qc = QueryFactory.create();
        if (departmentId != null) {
            qc.addRestriction(RestrictionFactory.eq("departmentId", departmentId));
        }
        if (postId != null) {
            qc.addRestriction(RestrictionFactory.eq("postId", postId));
        }
        return getSession().getDepRoleDAO().find(qc);
    }

    /**
     * Two queries run: the users, then their extra properties selected through a subquery on the
     * same restriction, and each user is matched to its properties by id. Only the condition's
     * restriction is reused for the subquery; users without properties get a null list and stay
     * unchanged.
     */
    List<User> findUserByEntityCondition(QueryCondition entityCondition) throws Exception {
        List<UserEntity> userEntityDataList = getSession().getUserDAO().find(entityCondition);

        SubQuery sq = new SubQuery(new DataColumn("id"), UserEntity.class, entityCondition.getRestriction());
        final Map<String, List<ExtraPropertyEntity>> extraMap = findUserExtraPropertyEntityList(sq);

        return CollectionUtil.map(userEntityDataList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
    }

    /**
     * Same as findUserByEntityCondition, but the total count from the user query is carried into
     * the returned DataList.
     */
    DataList<User> findUserWithTotalCountByEntityCondition(QueryCondition entityCondition) throws Exception {
        DataList<UserEntity> userEntityDataList = getSession().getUserDAO().findWithTotalCount(entityCondition);

        SubQuery sq = new SubQuery(new DataColumn("id"), UserEntity.class, entityCondition.getRestriction());
        final Map<String, List<ExtraPropertyEntity>> extraMap = findUserExtraPropertyEntityList(sq);

        List<User> resultList = CollectionUtil.map(userEntityDataList.getList(), new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
        return new DataList().list(resultList).totalCount(userEntityDataList.getTotalCount());
    }


    /**
     * Loads extra properties of the user type whose relatedId is among the ids the subquery
     * selects, grouped by relatedId so each user id maps to its list.
     */
    private  Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(SubQuery userIdSubQuery) throws Exception {

        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)).addRestriction(RestrictionFactory.inQuery("relatedId", userIdSubQuery)));

        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });

    }

    /**
     * Same grouping, with the user ids given directly as an IN list instead of a subquery.
     */
    Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(Set<String> userIdSet) throws Exception {

        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)).addRestriction(RestrictionFactory.in("relatedId", userIdSet)));


        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });
    }

    /**
     * 根据部门角色找到其父角色
     *
     * @param entity 部门角色
     * @return
     * @throws Exception
     */
    DepRoleEntity getParentDepRole(DepRoleEntity entity, Map<String, DepartmentEntity> departmentEntityMap, Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {

        // containsKey is used so that a cached null, which marks a root role, also ends the lookup
        // without querying.
        if (cachedParentDepRoleEntityIdMap.containsKey(entity.getId())) {
            return cachedParentDepRoleEntityIdMap.get(entity.getId());
        }

        String parentDpId;
        if (entity.getPostId() != null && !"".equals(entity.getPostId())) {
            // 岗位角色的父角色为其部门角色
            parentDpId = entity.getDepartmentId();
        } else if (entity.getDepartmentId() == null || "".equals(entity.getDepartmentId())) {
            // 部门角色的部门ID为空/根部门角色的父角色为它本身，返回null表示是根角色
            cachedParentDepRoleEntityIdMap.put(entity.getId(), null);
            return null;
        } else {

            // For a department role the parent is the role of its department's parent; the
            // department is read from departmentEntityMap when present and stored there after a
            // DAO read only if it was found.
            DepartmentEntity departmentEntity;
            if (departmentEntityMap != null && departmentEntityMap.containsKey(entity.getDepartmentId())) {
                departmentEntity = departmentEntityMap.get(entity.getDepartmentId());
            } else {
                // 部门角色的父角色需要根据所属部门的父部门取得
                departmentEntity = (DepartmentEntity) getSession().getDepartmentDAO().getById(entity.getDepartmentId());
                if (departmentEntityMap != null && departmentEntity != null) {
                    departmentEntityMap.put(entity.getDepartmentId(), departmentEntity);
                }
            }
            parentDpId = (departmentEntity != null ? departmentEntity.getParentId() : null);
        }
        if (parentDpId == null) {
            // 根部门parentId为空，这里将它设置为空字符串, 保证其是一个有效数据
            parentDpId = "";
        }

        // With parentDpId "" this finds the role whose departmentId is empty, the root as treated
        // above, so a top-level or missing department leads to that role.
        List<DepRoleEntity> pdeList = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", parentDpId))
                .addRestriction(RestrictionFactory.eq("postId", "")));

        // When several department-level roles share the department, the first returned is taken;
        // none yields null, and that result is cached too.
        DepRoleEntity pde = pdeList.size() > 0 ? pdeList.get(0) : null;

        cachedParentDepRoleEntityIdMap.put(entity.getId(), pde);
        return pde;
    }


    /**
     * Null or empty ids return null without a lookup; ids that are not found are not cached, so
     * each later call for them reads the DAO again.
     */
    DepartmentEntity getDepartmentEntityWithCache(String departmentId, Map<String, DepartmentEntity> cacheMap) throws Exception {
        if (departmentId == null || "".equals(departmentId)) {
            return null;
        }

        if (cacheMap.containsKey(departmentId)) {
            return cacheMap.get(departmentId);
        } else {
            DepartmentEntity departmentEntity = (DepartmentEntity) getSession().getDepartmentDAO().getById(departmentId);
            if (departmentEntity != null) {
                cacheMap.put(departmentId, departmentEntity);
            }
            return departmentEntity;
        }
    }

    /**
     * Same caching rule as getDepartmentEntityWithCache, applied to posts.
     */
    PostEntity getPostEntityWithCache(String postId, Map<String, PostEntity> cacheMap) throws Exception {
        if (postId == null || "".equals(postId)) {
            return null;
        }

        if (cacheMap.containsKey(postId)) {
            return cacheMap.get(postId);
        } else {
            PostEntity postEntity = (PostEntity) getSession().getPostDAO().getById(postId);
            if (postEntity != null) {
                cacheMap.put(postId, postEntity);
            }
            return postEntity;
        }

    }


    /**
     * 查找指定用户直接拥有的所有部门角色
     *
     * @param userId 用户ID
     * @return 用户所拥有的部门角色数组
     */
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {

        // Only direct links of type DEP count, and the link to the root role is excluded, so
        // inherited roles and the root never appear in the result.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("userId", userId)
                ).addRestriction(
                                RestrictionFactory.eq("roleType", RoleType.DEP)
                ).addRestriction(
                        RestrictionFactory.neq("roleId", "decision-dep-role-root")
                )
        );

        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getRoleId();
            }
        });


        // A second query loads the roles by the collected ids and converts each entity into a
        // DepRole.
        List<DepRole> resultList = CollectionUtil.map(getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet))
        ), new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} department roles by user (userId={})", resultList.size(), userId);
        return resultList;
    }


    public void addDepRole(DepRole depRole) throws Exception {
        if (depRole == null) {
            throw new IllegalArgumentException("depRole could not be null");
        }
        // A missing id gets a generated UUID, and null department or post ids become empty
        // strings, which the rest of this class reads as none.
        if (depRole.getId() == null) {
            depRole.setId(UUIDUtil.generate());
        }
        if (depRole.getDepartmentId() == null) {
            depRole.setDepartmentId("");
        }
        if (depRole.getPostId() == null) {
            depRole.setPostId("");
        }

        // A department role's path is its department's path, which can be null for a top-level
        // department; a post role's path appends the department id as well. For department "c"
        // with path "a-_-b", the department role gets "a-_-b" and a post role under "c" gets
        // "a-_-b-_-c".
        String fullPath = "";
        if (!"".equals(depRole.getDepartmentId())) {
            DepartmentEntity departmentEntity = (DepartmentEntity) getSession().getDepartmentDAO().getById(depRole.getDepartmentId());
            // An unknown department or post stops the add with IllegalAccessException before
            // anything is written.
            if (departmentEntity == null) {
                throw new IllegalAccessException("Could not find department with id in depRole");
            }
            fullPath = departmentEntity.getFullPath();
        }
        if (!"".equals(depRole.getPostId())) {
            PostEntity postEntity = (PostEntity) getSession().getPostDAO().getById(depRole.getPostId());
            if (postEntity == null) {
                throw new IllegalAccessException("Could not find post with id in depRole");
            }
            fullPath = StringUtils.isEmpty(fullPath) ? depRole.getDepartmentId() : fullPath + "-_-" + depRole.getDepartmentId();
        }
        depRole.setFullPath(fullPath);
        DepRoleEntity entity = EntityConvertUtil.toDepRoleEntity(depRole);

        getSession().getDepRoleDAO().add(entity);

        FineLoggerFactory.getLogger().info("Added depRole {}", depRole);
    }

    public void removeDepRole(String depRoleId) throws Exception {
        // The root role can never be removed.
        if ("decision-dep-role-root".equals(depRoleId)) {
            throw new IllegalAccessException("Could not remove root dep role");
        }

        DepRoleEntity depRoleEntity = (DepRoleEntity) getSession().getDepRoleDAO().getById(depRoleId);
        if (depRoleEntity != null) {
            // User links and authority rows of type DEP for this role are removed before the role
            // itself; an unknown id only writes a log line.
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(
                    RestrictionFactory.eq("roleId", depRoleId)
            ).addRestriction(
                    RestrictionFactory.eq("roleType", RoleType.DEP)
            ));
            getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                    RestrictionFactory.eq("roleId", depRoleId)
            ).addRestriction(
                    RestrictionFactory.eq("roleType", RoleType.DEP)
            ));

            getSession().getDepRoleDAO().remove(depRoleId);

            FineLoggerFactory.getLogger().info("Removed depRole with id {}",depRoleId);
        } else {
            FineLoggerFactory.getLogger().info("Remove depRole failed: could not find depRole with id {}",depRoleId);
        }


    }

    @SuppressWarnings("unchecked")
    @Override
    public List<T> findIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {

        // Splits inParams with CollectionUtil.splitSet and a size of 500, then for each part runs
        // find with IN(part) added to the original restriction. The caller's condition is changed
        // during the loop and its original restriction restored at the end; if find throws, the
        // condition keeps the current part's restrictions.
        List<T> result = new ArrayList<T>();
        List<Set<String>> paramList = CollectionUtil.splitSet(inParams, 500);
        Restriction originRestriction = condition.getRestriction();
        condition.clearRestrictions();
        for (Set<String> params : paramList) {
            condition.addRestriction(RestrictionFactory.in(column, params));
            condition.addRestriction(originRestriction);
            result.addAll(find(condition));

            condition.clearRestrictions();
        }
        condition.addRestriction(originRestriction);
        return result;
    }

    @Override
    public void removeIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {
        // Same batching and restoring of the condition as findIn, passing each part to remove
        // instead of find.
        List<Set<String>> paramList = CollectionUtil.splitSet(inParams, 500);
        Restriction originRestriction = condition.getRestriction();
        condition.clearRestrictions();

        for (Set<String> params : paramList) {
            condition.addRestriction(originRestriction);
            condition.addRestriction(RestrictionFactory.in(column, params));
            remove(condition);

            condition.clearRestrictions();
        }
        condition.addRestriction(originRestriction);
    }

    /**
     * Ignores its arguments and returns a new empty list here.
     */
    @Override
    public List<T> findNotIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {
        return new ArrayList<T>();
    }

    /**
     * Returns an empty list here, so findIn yields an empty result unless find is overridden.
     */
    public List<T> find(QueryCondition condition) throws Exception {
        return new ArrayList<T>();
    }
    /**
     * Does nothing here, so removeIn deletes nothing unless remove is overridden.
     */
    public void remove(QueryCondition condition) throws Exception {
    }

    /**
     * True for any non-null, non-empty string; whitespace-only strings count as valid.
     */
    static boolean isValidString(String s) {
        return s != null && !"".equals(s);
    }

    /**
     * A null user or null property list returns the user unchanged. Otherwise each property name
     * is turned into an ExtraPropertyKey, later entries win for a repeated key, and the new map
     * replaces the user's whole extra property map.
     */
    static User putUserExtraProperties(User u, List<ExtraPropertyEntity> extraPropertyEntityList) {
        if (extraPropertyEntityList == null || u == null) {

            return u;
        }
        Map<ExtraPropertyKey, Object> map = new HashMap<ExtraPropertyKey, Object>();
        for (ExtraPropertyEntity entity : extraPropertyEntityList) {
            ExtraPropertyKey key = ExtraPropertyKey.fromKey(entity.getName());
            map.put(key, entity.getValue());
        }
        u.setExtraPropertyMap(map);
        return u;
    }

    /**
     * Walks from authorityObjectId up through its parents via the authority controller, one
     * recursion per level until the parent id is empty. Rows found nearer the start win: for a
     * role already seen, a row is kept only if its authority type is not yet recorded for that
     * role, so the first setting per role and type decides.
     */
    void calculationRoleAuthorityDetail(String authorityObjectId, Class cls, int authorityEntityType, RoleType roleType, Set<String> acceptRoleIds, Set<String> rejectRoleIds, Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap,Map<String, List<AuthorityType>> roleAuthorityTypeMap) throws Exception {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityObjectId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", authorityEntityType));
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(condition);
        List<AuthorityEntity> filterAuthorityEntity = new ArrayList<AuthorityEntity>();

        // A role already in either set but missing from roleAuthorityTypeMap has all its rows at
        // this level dropped.
        for (AuthorityEntity authorityEntity : authorityEntityList) {
            String roleId = authorityEntity.getRoleId();
            // 角色已被拒绝或允许过时，只保留该角色尚未记录过的权限类型
            if (acceptRoleIds.contains(roleId) || rejectRoleIds.contains(roleId)) {
                if (roleAuthorityTypeMap.containsKey(roleId)) {
                    List<AuthorityType> types = roleAuthorityTypeMap.get(roleId);
                    if(!types.contains(authorityEntity.getAuthorityType())) {
                        filterAuthorityEntity.add(authorityEntity);
                    }
                }
            } else {
                filterAuthorityEntity.add(authorityEntity);
                continue;
            }
         }

        // Example: role r accepts VIEW on object X and, on parent P, rejects VIEW and EDIT. At X,
        // r is accepted with types [VIEW]; at P only the EDIT row is kept, r enters rejectRoleIds,
        // and classifyRoleAuthorityDetail removes it again because r is accepted.
        classifyRoleAuthorityDetail(acceptRoleIds, rejectRoleIds, filterAuthorityEntity, roleType, acceptRoleAuthorityDetailMap,roleAuthorityTypeMap);

        String pid = getSession().getAuthorityController().findParentAuthorityId(authorityObjectId, cls);
        if (StringUtils.isNotEmpty(pid)) {
            calculationRoleAuthorityDetail(pid, cls, authorityEntityType, roleType, acceptRoleIds, rejectRoleIds, acceptRoleAuthorityDetailMap,roleAuthorityTypeMap);
        }
    }

    /**
     * For each accepted role builds its subtree AND NOT each rejected subtree lying below it, then
     * OR-s these clauses; an empty accepted set gives null.
     */
    SubQuery createDepRoleSubQuery(Set<String> inDepRoleIdSet, Set<String> notInIdSet) throws Exception {
        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        for (String inId : inDepRoleIdSet) {
            List<Restriction> andRestrictions = new ArrayList<Restriction>();
            for (String notInId : notInIdSet) {
                // 判断是否是父目录
                Set<String> parentIds = getAllDepRoleParentIdsByDepRoleId(notInId);
                // The parent set always includes the root for an existing role, so when inId is
                // the root every existing rejected role is excluded.
                if (parentIds.contains(inId)) {
                    // 判断子目录的权限是拒绝时，需计算该子目录下所有的子目录
                    SubQuery notInSubQuery = subQueryAllChildIdsByDepRoleId(notInId, true);
                    if (notInSubQuery != null) {
                        andRestrictions.add(RestrictionFactory.notInQuery("id", notInSubQuery));
                    } else {
                        andRestrictions.add(RestrictionFactory.neq("id", notInId));
                    }
                }
            }
            SubQuery inSubQuery = subQueryAllChildIdsByDepRoleId(inId, true);
            if (inSubQuery != null) {
                andRestrictions.add(RestrictionFactory.inQuery("id", inSubQuery));
            } else {
                andRestrictions.add(RestrictionFactory.eq("id", inId));
            }

            if (!andRestrictions.isEmpty()) {
                orRestrictions.add(RestrictionFactory.and(andRestrictions));
            }
        }
        return createDistinctSubQuery("id", DepRoleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * 对权限实体按角色进行分类
     *
     * @param acceptRoleIds
     * @param rejectRoleIds
     * @param filterAuthorityEntity
     * @param roleType
     * @param roleAuthorityDetailMap
     * @param roleAuthorityTypeMap
     */
    private void classifyRoleAuthorityDetail(Set<String> acceptRoleIds, Set<String> rejectRoleIds, List<AuthorityEntity> filterAuthorityEntity, RoleType roleType, Map<String, List<AuthorityDetail>> roleAuthorityDetailMap, Map<String, List<AuthorityType>> roleAuthorityTypeMap) {
        // Each row adds its type to the role's recorded types; an ACCEPT row also adds the role to
        // acceptRoleIds and appends a detail with type, value and source role type, while a REJECT
        // row only adds the role to rejectRoleIds.
        for (AuthorityEntity authorityEntity : filterAuthorityEntity) {
            String roleId = authorityEntity.getRoleId();
            AuthorityValue authorityValue = authorityEntity.getAuthority();
            AuthorityType type = authorityEntity.getAuthorityType();

            if(roleAuthorityTypeMap.containsKey(roleId)) {
                roleAuthorityTypeMap.get(roleId).add(type);
            } else {
                List<AuthorityType> types = new ArrayList<AuthorityType>();
                types.add(type);
                roleAuthorityTypeMap.put(roleId, types);
            }

            if (authorityValue == AuthorityValue.ACCEPT) {
                acceptRoleIds.add(roleId);
                if (!roleAuthorityDetailMap.containsKey(roleId)) {
                    List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
                    details.add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType())
                            .authorityValue(authorityEntity.getAuthority())
                            .authoritySource(new AuthoritySource().roleType(roleType)));
                    roleAuthorityDetailMap.put(roleId, details);
                } else {
                    roleAuthorityDetailMap.get(roleId).add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType())
                            .authorityValue(authorityEntity.getAuthority())
                            .authoritySource(new AuthoritySource().roleType(roleType)));
                }
            } else if (authorityValue == AuthorityValue.REJECT) {
                rejectRoleIds.add(roleId);
            }
        }
        // A role with any accepted type is removed from rejectRoleIds, so across all levels accept
        // overrides reject for the same role.
        rejectRoleIds.removeAll(acceptRoleIds);
    }

    /**
     * Returns the nearest role, starting with roleEntity itself, that has an entry in
     * roleAuthorityDetailMap, or null when the walk reaches the root without finding one.
     */
    DepRoleEntity findDepRoleEntityInDetailMap(DepRoleEntity roleEntity, Map<String, List<AuthorityDetail>> roleAuthorityDetailMap, Map<String, DepRoleEntity> cacheDepRoleEntity) throws Exception {
        if (roleEntity == null) {
            return null;
        }
        String currentRoleId = roleEntity.getId();
        // 由于是一级级向上递归，因此找到的第一个符合条件的roleId就应该返回
        if (roleAuthorityDetailMap.containsKey(currentRoleId)) {
            return roleEntity;
        } else {
            DepRoleEntity parent = cacheDepRoleEntity.containsKey(currentRoleId) ? cacheDepRoleEntity.get(currentRoleId) : null;
            // Parents are looked up only when not cached; the root role gets no parent, which ends
            // the walk with null.
            if(parent == null) {
                if(!ComparatorUtils.equals(currentRoleId, "decision-dep-role-root")) {
                    // An empty path means a top-level role whose parent is the root; a placeholder
                    // holding only the root id is enough, since the next step checks only its id.
                    if(StringUtils.isEmpty(roleEntity.getFullPath())) {
                        parent = new DepRoleEntity().id("decision-dep-role-root");
                    } else {
                        // Otherwise the parent is the department-level role of the last department
                        // in the path: for a department role that is its parent department's role,
                        // for a post role its own department's role.
                        String[] array = roleEntity.getFullPath().split("-_-");
                        if(array.length > 0) {
                            parent = (DepRoleEntity) getSession().getDepRoleDAO().findOne(QueryFactory.create()
                                    .addRestriction(RestrictionFactory.eq("departmentId", array[array.length - 1]))
                                    .addRestriction(RestrictionFactory.eq("postId", "")));
                        }
                    }
                }
            }

            // 只缓存取到的父节点
            if(parent != null) {
                cacheDepRoleEntity.put(currentRoleId, parent);
            }
            return findDepRoleEntityInDetailMap(parent, roleAuthorityDetailMap, cacheDepRoleEntity);
        }
    }

    /**
     * Matches the key itself or the key followed by the separator, so key "a-_-c" matches "a-_-c"
     * and "a-_-c-_-d" but not "a-_-c2".
     */
    private Restriction createSubQueryRestriction(String columnName, String key) {
        return RestrictionFactory.or(
                RestrictionFactory.eq(columnName, key),
                RestrictionFactory.startWith(columnName, key + "-_-")
        );
    }
}
