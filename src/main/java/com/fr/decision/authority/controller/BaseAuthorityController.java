/*
 * Stores and evaluates the permissions that users, custom roles, department-post roles and posts
 * hold on a tree of authority objects of type T. Each row links a role type and role id to a
 * target id, an entity kind, a permission type and an ACCEPT or REJECT value, and all rows are
 * read and written through the session's authority DAO. Tree hooks default to empty or null, and a
 * null subquery makes callers fall back to id sets queried 500 at a time. Lookups spread accepts
 * to unrejected descendants, climb the entity tree and the department chain, and attach
 * AuthorityDetail lists, using FAKE entries when only a descendant is accepted. Writers delete the
 * matching row, and optionally the rows on its descendants, then insert a new one.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entry.RoleEntry;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the tree shape by overriding the children, parent and subquery hooks. Most
 * authority queries here also filter on getAuthorityEntityType(), so rows for other kinds of
 * authority object are left alone.
 */
public abstract class BaseAuthorityController<T extends BaseAuthority> extends AbstractController<T> implements AuthorityController<T> {

    /**
     * Package-private, so only classes in this package can subclass it directly. The session
     * provides every DAO used below.
     */
    BaseAuthorityController(ControllerSession session) {
        super(session);
    }

    //子类可覆盖 返回null表示不支持子查询
    protected SubQuery subQueryAllChildrenId(String authorityId) throws Exception {
        // A null result tells getChildrenAcceptAuthority and checkAuthorityDetailReject to use an
        // explicit id set from findPartChildrenId instead, queried in chunks of 500.
        return null;
    }

    //子类可覆盖 返回null表示不支持子查询
    protected SubQuery subQueryAllChildrenIdWithSelf(String authorityId) throws Exception {
        // Used by setAuthorityValue and createTreeRestriction. On null, setAuthorityValue clears
        // descendant rows through findAllChildrenId plus the node itself, and
        // createTreeRestriction falls back to a plain eq or neq on the single id.
        return null;
    }

    //根据id拿到父节点id
    protected String findParentId(String authorityId) throws Exception {
        // Returns null when findParent does. With the default findParent, every upward walk in
        // findAuthorityByRoleId and findAuthorityEntityRecursive looks only at the starting node.
        T t = findParent(authorityId);
        return t == null ? null : t.getId();
    }

    //找到子节点的id list
    @Override
    public List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception {
        // Maps the direct-children list to ids in the same order. An empty list, which is the
        // default, gives an empty list.
        List<T> resultList = findChildren(authorityId, authorityCondition);
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<T, String>() {
            @Override
            public String convert(T item) throws Exception {
                return item.getId();
            }
        });
    }

    //默认返回空set 由子类覆盖
    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        // With this default, mergeAuthorityEntity and both findChildAcceptableAuthorityEntityId
        // variants add no descendants, and clearing children in setAuthorityValue touches only the
        // node itself. setAuthorityValue adds to the returned set, so an override must return a
        // mutable set.
        return new HashSet<String>();
    }

    //默认等同于findAllChildrenId
    public Set<String> findPartChildrenId(String authorityId) throws Exception {
        // Feeds the FAKE checks when subQueryAllChildrenId gives null. A subclass can override it
        // to return fewer ids than findAllChildrenId.
        return findAllChildrenId(authorityId);
    }

    /**
     * A null result means clearAuthorityWithRoleRestriction matches rows on pid itself rather than
     * a subtree.
     */
    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String pid) throws Exception {
        return null;
    }

    //树形 上面的id set
    @Override
    public Set<String> findAllParentId(String id) throws Exception {
        // With an empty default, upFindAuthorityEntity is false for every pair.
        // mergeAuthorityEntityMap then drops no reject rows under a new accept, and
        // createTreeRestriction adds no exclusions.
        return new HashSet<String>();
    }

    /**
     * No-op hook for subclasses.
     */
    @Override
    public void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception {
    }

    /**
     * 根据父级查
     */
    @Override
    public List<T> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        // With the default there are no children, so findChildrenId is empty too.
        return new ArrayList<T>();
    }

    @Override
    public T findParent(String authorityId) throws Exception {
        // A null parent ends every parent walk at the first node.
        return null;
    }

    @Override
    public List<T> findAuthorityTree(QueryCondition queryCondition) throws Exception {
        // Without an override, the tree query is a flat find with the same condition.
        return find(queryCondition);
    }

    @Override
    public void removeRecursive(QueryCondition queryCondition) throws Exception {
        // Without an override, only rows matching the condition are removed, not their
        // descendants.
        remove(queryCondition);
    }

    @Override
    public Set<String> calculateIdByAuthorityTreeNode(final String userId, final AuthorityType authorityType, AuthorityTreeNode defaultRoot) throws Exception {
        // Keeps only the ids of the source map, copied into a new set.
        return new HashSet<String>(calculateIdByAuthorityTreeNodeWithAuthoritySource(userId, authorityType, defaultRoot).keySet());
    }

    /**
     * Maps each visible tree node id to the roles that granted it. Accept sets from the user, each
     * custom role, each department role and its ancestors, and each post are unioned. Then every
     * id in the user's own reject set is removed, so a user rejection beats any role's acceptance.
     * Example: the user rejects B and a custom role accepts B. B is first recorded with a CUSTOM
     * source and then dropped at the end.
     */
    @Override
    public Map<String, AcceptedAuthoritySource> calculateIdByAuthorityTreeNodeWithAuthoritySource(
            final String userId, final AuthorityType authorityType,
            AuthorityTreeNode defaultRoot) throws Exception {
        // Only ids present in this node map can reach the result, because getAcceptAndRejectSet
        // trims stored rows to its keys.
        Map<String, AuthorityTreeNode> treeNodeMap = defaultRoot.getAllNodeMapWithCache();

        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        Set<String> postIdSet = new HashSet<String>();
        // Fills the three sets, which are then used as CUSTOM, DEP and POST role ids.
        classifyUserRole(userId, customRoleIdSet, depRoleIdSet, postIdSet);

        LinkedList<Set<String>> acceptAndRejectList = getAcceptAndRejectSet(userId, RoleType.USER, authorityType, treeNodeMap);
        // Only the user's rejects are kept for the final removal. Rejects from roles never remove
        // a grant made by another source.
        Set<String> rejectSet = acceptAndRejectList.get(1);
        Map<String, AcceptedAuthoritySource> result = new HashMap<String, AcceptedAuthoritySource>();

        putAuthoritySource(result, RoleType.USER, userId, acceptAndRejectList.get(0));

        for (String customRoleId : customRoleIdSet) {
            // Only the accept half is used for custom roles, and below for posts.
            Set<String> customAcceptSet = getAcceptAndRejectSet(customRoleId, RoleType.CUSTOM, authorityType, treeNodeMap).get(0);

            putAuthoritySource(result, RoleType.CUSTOM, customRoleId, customAcceptSet);
        }

        // Each department role walks up its chain until getParentIdByDepRoleId returns null, and
        // each level is recorded under its own id. Rejects collected from lower levels strip the
        // same ids from higher levels' accepts. Example: the own department rejects X, and its
        // parent accepts P, which is X's parent. The parent's accept set holds P's subtree; X and
        // X's subtree are removed from it, and P stays.
        for (String depRoleId : depRoleIdSet) {
            // 下级部门的拒绝覆盖上级部门的接受
            Set<String> depEachRejectSet = new HashSet<String>();
            do {
                acceptAndRejectList = getAcceptAndRejectSet(depRoleId, RoleType.DEP, authorityType, treeNodeMap);
                Set<String> acceptSet = acceptAndRejectList.get(0);
                // The reject collection is updated only after filtering, so a level's accepts are
                // filtered by lower levels' rejects and not by its own (getAcceptAndRejectSet
                // already split those).
                acceptSet.removeAll(depEachRejectSet);
                depEachRejectSet.addAll(acceptAndRejectList.get(1));

                putAuthoritySource(result, RoleType.DEP, depRoleId, acceptSet);
                // Reassigns the loop variable only. The outer loop still moves on to the next id
                // in depRoleIdSet.
                depRoleId = getParentIdByDepRoleId(depRoleId);
            } while (depRoleId != null);
        }

        for (String postId : postIdSet) {
            Set<String> posAcceptSet = getAcceptAndRejectSet(postId, RoleType.POST, authorityType, treeNodeMap).get(0);

            putAuthoritySource(result, RoleType.POST, postId, posAcceptSet);
        }

        for (String rejectId : rejectSet) {
            result.remove(rejectId);
        }

        return result;
    }

    /**
     * Creates one AcceptedAuthoritySource per authority id on first sight and appends every (role
     * type, role id) that grants it. An id granted by the user and two custom roles therefore
     * carries three sources.
     */
    private void putAuthoritySource(Map<String, AcceptedAuthoritySource> authorityWithSource,
                                    RoleType roleType, String roleId, Set<String> authorityIdSet) {
        for (String authorityId : authorityIdSet) {
            AcceptedAuthoritySource source = authorityWithSource.get(authorityId);
            if (source == null) {
                source = new AcceptedAuthoritySource();
                authorityWithSource.put(authorityId, source);
            }
            source.addAuthoritySource(roleType, roleId);
        }
    }

    @Override
    public AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode defaultRoot) throws Exception {
        // Mutates nodes of the tree passed in and returns the same root. Only ids in the result
        // are set to ACCEPT; other nodes keep whatever value they had.
        Map<String, AuthorityTreeNode> treeNodeMap = defaultRoot.getAllNodeMapWithCache();
        Set<String> resultSet = calculateIdByAuthorityTreeNode(userId, authorityType, defaultRoot);

        // 修改树中状态
        for (String id : resultSet) {
            treeNodeMap.get(id).setValue(AuthorityValue.ACCEPT);
        }
        return defaultRoot;
    }

    @Override
    public List<T> findByUser(String userId, QueryCondition authorityCondition) throws Exception {
        // A null type means queries skip the authorityType filter and details cover every type in
        // AuthorityType.getAllTypes().
        return findByUser(userId, (AuthorityType) null, authorityCondition);
    }

    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, authorityType, true, authorityCondition);
    }

    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, authorityType, withAuthorityDetail, true, authorityCondition);
    }

    @Override
    public List<T> findByUserWithFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, authorityType, true, true, authorityCondition);
    }

    @Override
    public List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, authorityType, true, false, authorityCondition);
    }

    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition) throws Exception {
        // A null condition becomes a fresh empty one. Otherwise the converted condition is used,
        // and the id restriction below is added to it.
        QueryCondition condition = null != authorityCondition ? authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        Set<String> postIdSet = new HashSet<String>();
        classifyUserRole(userId, customRoleIdSet, depRoleIdSet, postIdSet);
        //条件中没有id限制时 按权限计算出可见的id
        if (needAddChildIdSet(condition)) {
            // Runs only when the caller has not already restricted the id column. Posts take no
            // part in this visible-id computation, only in the attached detail.
            List<AuthorityEntity> authorityEntityList = findRoleAuthorityEntityList(userId, RoleType.USER, authorityType);
            List<AuthorityEntity> customAuthorityEntityList = findCustomAuthorityEntityByRoleIdSet(customRoleIdSet, authorityType);
            List<AuthorityEntity> depRoleAuthorityEntityList = findDepAuthorityEntityByRoleIdSet(depRoleIdSet, authorityType);
            // Merges user, custom and department rows into the visible id set. Accepts spread to
            // descendants, user rejects override, and the result becomes an IN on id.
            Set<String> idSet = mergeAuthorityEntity4User(authorityEntityList, customAuthorityEntityList, depRoleAuthorityEntityList);
            condition.addRestriction(RestrictionFactory.in("id", idSet));
        }
        List<T> resultList = find(condition);
        if (withAuthorityDetail) {
            attachUserAuthorityDetail(resultList, authorityType, userId, customRoleIdSet, depRoleIdSet, postIdSet, withFakeAuthority);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by user (userId={},condition={})", resultList.size(), userId, authorityCondition);
        return resultList;
    }

    @Override
    public List<T> findByCustomRole(String customRoleId, QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, (AuthorityType) null, authorityCondition);
    }

    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, authorityType, true, authorityCondition);
    }

    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        QueryCondition condition = null != authorityCondition ? authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        // Starts true and is switched off only when this method computes the visible ids itself.
        // FAKE markers can therefore appear only for queries the caller restricted by id.
        boolean withFakeAuthority = true;

        //条件中没有id限制时 按权限计算出可见的id
        if (needAddChildIdSet(condition)) {
            List<AuthorityEntity> authorityEntityList = findRoleAuthorityEntityList(customRoleId, RoleType.CUSTOM, authorityType);
            Restriction extraRestriction = getExtraRestriction(authorityEntityList);
            condition.addRestriction(extraRestriction);
            withFakeAuthority = false;
        }

        List<T> resultList = find(condition);
        if (withAuthorityDetail) {
            attachCustomAuthorityDetail(resultList, authorityType, customRoleId, withFakeAuthority);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by custom role (customRoleId={},condition={})", resultList.size(), customRoleId, authorityCondition);
        return resultList;
    }

    @Override
    public List<T> findByPost(String postId, QueryCondition authorityCondition) throws Exception {
        return findByPost(postId, null, true, authorityCondition);
    }

    @Override
    public List<T> findByPost(String postId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        QueryCondition condition = null != authorityCondition ? authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        boolean withFakeAuthority = true;

        //条件中没有id限制时 按权限计算出可见的id
        if (needAddChildIdSet(condition)) {
            // Rows of this post alone decide the visible ids; no user or department rows are
            // consulted.
            List<AuthorityEntity> authorityEntityList = findRoleAuthorityEntityList(postId, RoleType.POST, authorityType);
            Restriction extraRestriction = getExtraRestriction(authorityEntityList);
            condition.addRestriction(extraRestriction);
            withFakeAuthority = false;
        }


        List<T> resultList = find(condition);
        if (withAuthorityDetail) {
            attachPostAuthorityDetail(resultList, authorityType, postId, withFakeAuthority);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by post role (postId={},condition={})", resultList.size(), postId, authorityCondition);
        return resultList;
    }

    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, postId, null, authorityCondition);
    }

    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        // Both ids must be non-null, but empty strings pass. findByDepartment passes "" as the
        // post and findByRootDepartment passes "" for both, leaving findDepRoleEntity to resolve
        // them.
        if (departmentId != null && postId != null) {
            QueryCondition condition = null != authorityCondition ? authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
            // Only the first matching department role is used. With none, an empty list is
            // returned before any authority query.
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.size() == 0) {
                return new ArrayList<T>();
            }
            DepRoleEntity depRoleEntity = depRoleEntityList.get(0);
            boolean withFakeAuthority = true;
            if (needAddChildIdSet(condition)) {
                // The department's rows come from the nearest role in its department chain that
                // has any row, deduplicated by findAuthorityEntityOfDepTree.
                List<AuthorityEntity> authorityEntityList = findAuthorityEntityOfDepTree(depRoleEntity, authorityType);
                Restriction extraRestriction = getExtraRestriction(authorityEntityList);
                condition.addRestriction(extraRestriction);
                withFakeAuthority = false;
            }

            List<T> resultList = find(condition);
            // Detail is always attached here; no flag skips it.
            attachDepAuthorityDetail(resultList, authorityType, depRoleEntity, withFakeAuthority);
            FineLoggerFactory.getLogger().debug("Found {} authorities by department and post (departmentId={},postId={},acondition={})", resultList.size(), departmentId, postId, authorityCondition);

            return resultList;
        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    @Override
    public List<T> findByDepartment(String departmentId, QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, "", authorityCondition);
    }

    @Override
    public List<T> findByRootDepartment(QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost("", "", authorityCondition);
    }

    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue authorityValue, String ruId, AuthorityType authorityType) throws Exception {
        // By default this also clears the role's rows on all descendants of ruId.
        setUserAuthorityValue(userId, authorityValue, ruId, authorityType, true);
    }

    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue authorityValue, String ruId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        setAuthorityValue(RoleType.USER, userId, authorityValue, ruId, authorityType, clearChildrenAuthority);
        FineLoggerFactory.getLogger().debug("Updated authority of user {} with authority {} {} {}", userId, ruId, authorityType, authorityValue);
    }

    @Override
    public void clearUserAuthorityValue(String userId) throws Exception {
        // No authorityEntityType restriction is added, so this deletes the user's rows for every
        // kind of authority object and every type.
        QueryCondition queryCondition = QueryFactory.create();
        queryCondition.addRestriction(RestrictionFactory.eq("roleType", RoleType.USER));
        queryCondition.addRestriction(RestrictionFactory.eq("roleId", userId));
        getSession().getAuthorityDAO().remove(queryCondition);
        FineLoggerFactory.getLogger().debug("Removed all authority of user {}", userId);
    }

    @Override
    public void clearUserAuthorityValue(String userId, String ruId, AuthorityType authorityType) throws Exception {
        // Passing false collects only ruId itself. deleteAuthorityBatch then removes rows for that
        // role and id, limited to this entity kind and the given type.
        Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
        clearAuthorityValue(RoleType.USER, userId, ruId, false, roleCollectMap);
        deleteAuthorityBatch(roleCollectMap, authorityType);
        FineLoggerFactory.getLogger().debug("Removed authority of user {} with authority {} {}", userId, ruId, authorityType);
    }

    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue authorityValue, String pid, AuthorityType authorityType) throws Exception {
        setCustomAuthorityValue(customRoleId, authorityValue, pid, authorityType, true);
    }

    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        setAuthorityValue(RoleType.CUSTOM, customRoleId, authorityValue, pid, authorityType, clearChildrenAuthority);
        FineLoggerFactory.getLogger().debug("Updated authority of custom role {} with authority {} {} {}", customRoleId, pid, authorityType, authorityValue);
    }

    @Override
    public void clearCustomAuthorityValue(String customRoleId) throws Exception {
        // Like the user variant, this is not limited to one entity kind.
        QueryCondition queryCondition = QueryFactory.create();
        queryCondition.addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM));
        queryCondition.addRestriction(RestrictionFactory.eq("roleId", customRoleId));
        getSession().getAuthorityDAO().remove(queryCondition);
        FineLoggerFactory.getLogger().debug("Removed all authority of custom role {}", customRoleId);
    }

    @Override
    public void clearCustomAuthorityValue(String customRoleId, String pid, AuthorityType authorityType) throws Exception {
        Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
        clearAuthorityValue(RoleType.CUSTOM, customRoleId, pid, false, roleCollectMap);
        deleteAuthorityBatch(roleCollectMap, authorityType);
        FineLoggerFactory.getLogger().debug("Removed authority of custom role {} with authority {} {}", customRoleId, pid, authorityType);
    }

    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authorityValue, String pid, AuthorityType authorityType) throws Exception {
        setDepAuthorityValue(departmentId, postId, authorityValue, pid, authorityType, true);
    }

    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        // Descendant department roles are left untouched unless the seven-argument overload is
        // called with clearChildrenDep set to true.
        setDepAuthorityValue(departmentId, postId, authorityValue, pid, authorityType, clearChildrenAuthority, false);
    }

    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority, boolean clearChildrenDep) throws Exception {
        // Empty strings are accepted. If no department role matches, the call returns without
        // changing anything.
        if (departmentId != null && postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.size() == 0) {
                return;
            }
            // The row is stored under the department role's own id, not under the department id or
            // the post id.
            setAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), authorityValue, pid,
                    authorityType, clearChildrenAuthority, clearChildrenDep);
            FineLoggerFactory.getLogger().info("Updated authority of department {} and post {} with authority {} {} {}", departmentId, postId, pid, authorityType, authorityValue);
        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    @Override
    public void setPostAuthorityValue(String postId, AuthorityValue authorityValue, String pid, AuthorityType authorityType) throws Exception {
        setPostAuthorityValue(postId, authorityValue, pid, authorityType, true);
    }

    @Override
    public void setPostAuthorityValue(String postId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        // Posts have no chain, so clearChildrenDep stays false.
        setAuthorityValue(RoleType.POST, postId, authorityValue, pid,
                authorityType, clearChildrenAuthority);
    }

    @Override
    public void clearDepAuthorityValue(String departmentId, String postId) throws Exception {
        // Deletes every row of the first matching department role, across all entity kinds and
        // types.
        if (departmentId != null && postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.size() == 0) {
                return;
            }
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
            queryCondition.addRestriction(RestrictionFactory.eq("roleId", depRoleEntityList.get(0).getId()));
            getSession().getAuthorityDAO().remove(queryCondition);
            FineLoggerFactory.getLogger().debug("Removed all authority of department {} and post {}", departmentId, postId);

        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    @Override
    public void clearDepAuthorityValue(String departmentId, String postId, String authorityId, AuthorityType authorityType) throws Exception {
        if (departmentId != null && postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.size() == 0) {
                return;
            }
            Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
            // Only the row on authorityId is targeted; descendants keep their rows.
            clearAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), authorityId, false, roleCollectMap);
            deleteAuthorityBatch(roleCollectMap, authorityType);
            FineLoggerFactory.getLogger().info("Removed authority of department {} and post {} with authority {} {}", departmentId, postId, authorityId, authorityType);
        } else {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
    }

    @Override
    public void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String managerUserId, RoleType roleType, String pid, Set<AuthorityType> authorityTypes) throws Exception {
        // With the default null subquery the restriction is an eq on pid. An override's subquery
        // replaces it with an IN over the ids it selects, and the caller's roleRestriction narrows
        // which role ids are hit.
        SubQuery managerQuery = createAllManagerChildrenSubQuery(managerUserId, pid);
        Restriction idRestriction = managerQuery != null ? RestrictionFactory.inQuery("authorityEntityId", managerQuery) : RestrictionFactory.eq("authorityEntityId", pid);
        //删除
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(roleRestriction)
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(idRestriction)
                .addRestriction(RestrictionFactory.in("authorityType", authorityTypes)));
    }

    /**
     * The user's own rows decide alone when any exist on the target or on its nearest ancestor
     * that has one. They are scanned in returned order, and the last ACCEPT or REJECT wins. Only
     * if the user has none are custom roles, then department roles, then posts tried; a single
     * ACCEPT from any of them gives true. Example: with no user row, a custom role that rejects
     * and a post that accepts give true.
     */
    @Override
    public boolean doesUserHaveAuthority(String userId, String authorityEntityId, AuthorityType authorityType) throws Exception {
        boolean result = false;
        // Shared by every lookup in this call, so climbing from the same pid for several roles
        // reuses findParentId results. Ids without a parent are not cached.
        Map<String, String> cacheMap = new HashMap<String, String>();

        List<AuthorityEntity> authorityEntities = findAuthorityByRoleId(userId, RoleType.USER, authorityEntityId, authorityType, cacheMap);
        if (!authorityEntities.isEmpty()) {
            for (AuthorityEntity entity : authorityEntities) {
                if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                    result = true;
                }

                if (entity.getAuthority() == AuthorityValue.REJECT) {
                    result = false;
                }
            }
        } else {
            Set<String> customRoleIdSet = new HashSet<String>();
            Set<String> depRoleIdSet = new HashSet<String>();
            Set<String> postIdSet = new HashSet<String>();
            classifyUserRole(userId, customRoleIdSet, depRoleIdSet, postIdSet);

            if (!customRoleIdSet.isEmpty()) {
                result = doesCustomRoleHaveAuthority(customRoleIdSet, authorityEntityId, authorityType, cacheMap);
            }

            if (!result && !depRoleIdSet.isEmpty()) {
                result = doesDepRoleHaveAuthority(depRoleIdSet, authorityEntityId, authorityType, cacheMap);
            }

            if (!result && !postIdSet.isEmpty()) {
                result = doesPostHaveAuthority(postIdSet, authorityEntityId, authorityType, cacheMap);
            }
        }

        if (result) {
            FineLoggerFactory.getLogger().debug("Found ACCEPT authority {} {} of user {}", authorityEntityId, authorityType, userId);
        } else {
            FineLoggerFactory.getLogger().debug("Found REJECT authority or could not find authority {} {} of user {}", authorityEntityId, authorityType, userId);
        }
        return result;
    }

    /**
     * Returns true as soon as any custom role has an ACCEPT among the rows found for it.
     */
    private boolean doesCustomRoleHaveAuthority(Set<String> customRoleIdSet, String pid, AuthorityType authorityType, Map<String, String> cacheMap) throws Exception {
        for (String each : customRoleIdSet) {
            List<AuthorityEntity> customAuthorityList = findAuthorityByRoleId(each, RoleType.CUSTOM, pid, authorityType, cacheMap);
            if (!customAuthorityList.isEmpty()) {
                for (AuthorityEntity authorityEntity : customAuthorityList) {
                    if (authorityEntity.getAuthority() == AuthorityValue.ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean doesDepRoleHaveAuthority(Set<String> depRoleIdSet, String pid, AuthorityType authorityType, Map<String, String> cacheMap) throws Exception {
        // Caches each department role's parent so that later lookups in this call do not compute
        // it again.
        Map<String, String> depRoleParentIdMap = new HashMap<String, String>();
        //本部门没有设置时沿上级部门查找
        for (String each : depRoleIdSet) {
            List<AuthorityEntity> eachAuthorityList = findAuthorityByDepRoleId(each, pid, authorityType, cacheMap, depRoleParentIdMap);
            if (!eachAuthorityList.isEmpty()) {
                for (AuthorityEntity authorityEntity : eachAuthorityList) {
                    if (authorityEntity.getAuthority() == AuthorityValue.ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean doesPostHaveAuthority(Set<String> postIdSet, String authorityEntityId, AuthorityType authorityType, Map<String, String> cacheMap) throws Exception {
        for (String each : postIdSet) {
            List<AuthorityEntity> postAuthority = findAuthorityByRoleId(each, RoleType.POST, authorityEntityId, authorityType, cacheMap);
            for (AuthorityEntity authorityEntity : postAuthority) {
                if (authorityEntity.getAuthority() == AuthorityValue.ACCEPT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Climbs the entity tree first, then the department chain. If this department role has no row
     * on pid or on any ancestor of pid, the same search repeats for its parent role. Example: the
     * own role has nothing and the parent role accepts pid's parent, so that parent row is
     * returned.
     */
    private List<AuthorityEntity> findAuthorityByDepRoleId(String depRoleId, String pid, AuthorityType authorityType, Map<String, String> cacheMap, Map<String, String> depRoleParentIdMap) throws Exception {
        List<AuthorityEntity> current = findAuthorityByRoleId(depRoleId, RoleType.DEP, pid, authorityType, cacheMap);
        if (current.isEmpty()) {
            // Only non-null parents are cached, so a root department role calls
            // getParentIdByDepRoleId again on each visit.
            String parentDepRoleId = depRoleParentIdMap.containsKey(depRoleId) ? depRoleParentIdMap.get(depRoleId) : getParentIdByDepRoleId(depRoleId);
            if (parentDepRoleId != null) {
                depRoleParentIdMap.put(depRoleId, parentDepRoleId);
                return findAuthorityByDepRoleId(parentDepRoleId, pid, authorityType, cacheMap, depRoleParentIdMap);
            }
        }
        return current;
    }

    /**
     * Matches role, target, type and entity kind exactly. When nothing matches, it retries on the
     * target's parent, so the nearest ancestor with a row for this role wins. It returns an empty
     * list once the root is passed without a match, and the recursion depth equals the number of
     * ancestors visited.
     */
    private List<AuthorityEntity> findAuthorityByRoleId(String roleId, RoleType roleType, String pid, AuthorityType authorityType, Map<String, String> cacheMap) throws Exception {
        List<AuthorityEntity> authorityEntities = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", pid))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleType", roleType)));
        if (authorityEntities.isEmpty()) {
            String parentId = cacheMap.containsKey(pid) ? cacheMap.get(pid) : findParentId(pid);
            if (parentId != null) {
                cacheMap.put(pid, parentId);
                return findAuthorityByRoleId(roleId, roleType, parentId, authorityType, cacheMap);
            }
        }
        return authorityEntities;
    }

    /**
     * Splits the ids into slices of at most 1000 for the IN queries; 2500 ids run as 1000, 1000
     * and 500. Ids with no rows get no key, and an empty list yields an empty map. Keys follow the
     * order in which rows come back, not the order of pidList.
     */
    @Override
    public Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> pidList) throws Exception {
        Map<String, List<AuthorityRecord>> resultMap = new LinkedHashMap<String, List<AuthorityRecord>>();
        int skip = 0;
        int batchSize = 1000;
        while (skip < pidList.size()) {
            int count = pidList.size() - skip;
            if (count > batchSize) {
                count = batchSize;
            }
            findAuthorityRecordInBatch(pidList.subList(skip, skip + count), resultMap);
            skip += count;
        }
        return resultMap;
    }

    @Override
    public List<AuthorityRecord> findAuthorityRecord(String pid) throws Exception {
        // Collects the rows of every role on one target and converts them to records.
        List<AuthorityEntity> entityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", pid))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        return CollectionUtil.map(entityList, new CollectionUtil.MapIteratee<AuthorityEntity, AuthorityRecord>() {
            @Override
            public AuthorityRecord convert(AuthorityEntity item) throws Exception {
                return EntityConvertUtil.toAuthorityRecord(item);
            }
        });
    }

    @Override
    public List<AuthorityRecord> findAuthorityRecordByRoleId(String roleId, RoleType roleType, Integer[] expandTypes) throws Exception {
        // When expandTypes is given, only targets whose AuthorityObjectEntity has one of those
        // expand types are kept, through a distinct id subquery. A null or empty array skips this
        // filter.
        QueryCondition qc = QueryFactory.create();
        if (ArrayUtils.isNotEmpty(expandTypes)) {
            Set<Integer> expandTypeSet = new HashSet<Integer>(Arrays.asList(expandTypes));
            SubQuery subQuery = createDistinctSubQuery("id", AuthorityObjectEntity.class, RestrictionFactory.in("expandType", expandTypeSet));
            qc.addRestriction(RestrictionFactory.inQuery("authorityEntityId", subQuery));
        }
        List<AuthorityEntity> entityList = getSession().getAuthorityDAO().find(qc
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));

        return CollectionUtil.map(entityList, new CollectionUtil.MapIteratee<AuthorityEntity, AuthorityRecord>() {
            @Override
            public AuthorityRecord convert(AuthorityEntity item) throws Exception {
                return EntityConvertUtil.toAuthorityRecord(item);
            }
        });
    }

    @Override
    public void overwriteAuthorityRecord(String entityId, List<AuthorityRecord> recordList) throws Exception {
        // All role ids are checked before anything is deleted, so a bad id throws and the existing
        // rows stay intact. USER, CUSTOM and DEP ids are checked against their DAOs; other role
        // types pass unchecked.
        if (getById(entityId) == null) {
            throw new IllegalArgumentException("Authority with id " + entityId + " not found");
        }

        Set<String> userRoleIdSet = new HashSet<String>();
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();

        for (AuthorityRecord record : recordList) {
            if (record.getRoleType() == RoleType.USER) {
                userRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.CUSTOM) {
                customRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.DEP) {
                depRoleIdSet.add(record.getRoleId());
            }
        }

        if (userRoleIdSet.size() > 0) {
            List<Object> userIdList = getSession().getUserDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", userRoleIdSet)), new String[]{"id"});
            // The projection returns id values. Removing them leaves only ids with no matching
            // row, which are then listed in the message.
            userRoleIdSet.removeAll(userIdList);
            if (userRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("User with ids (" + formatStringSet(userRoleIdSet) + ") not found");
            }
        }

        if (customRoleIdSet.size() > 0) {
            List<Object> userIdList = getSession().getCustomRoleDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", customRoleIdSet)), new String[]{"id"});
            customRoleIdSet.removeAll(userIdList);
            if (customRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Custom role with ids (" + formatStringSet(customRoleIdSet) + ") not found");
            }
        }

        if (depRoleIdSet.size() > 0) {
            List<Object> userIdList = getSession().getDepRoleDAO().findInProjection(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", depRoleIdSet)), new String[]{"id"});
            depRoleIdSet.removeAll(userIdList);
            if (depRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Dep role with ids (" + formatStringSet(depRoleIdSet) + ") not found");
            }
        }

        // Replaces the whole set: every row on this target and entity kind is deleted, then each
        // record is added. Records are changed in place: a blank id gets a new UUID, and the
        // target id and entity kind are overwritten.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        for (AuthorityRecord each : recordList) {
            if (StringUtils.isEmpty(each.getId())) {
                each.setId(UUIDUtil.generate());
            }
            each.setAuthorityEntityId(entityId);
            each.setAuthorityEntityType(getAuthorityEntityType());
            getSession().getAuthorityDAO().add(EntityConvertUtil.toAuthorityEntity(each));
        }
    }

    @Override
    public long getAuthorityCount(QueryCondition condition) throws Exception {
        // Counts with the caller's condition as given; no entity-kind filter is added.
        return getSession().getAuthorityDAO().count(condition);
    }

    /**
     * Returns one role's rows for this entity kind. A null type returns rows of all types.
     */
    private List<AuthorityEntity> findRoleAuthorityEntityList(String roleId, RoleType roleType, AuthorityType authorityType) throws Exception {
        QueryCondition qc = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        if (authorityType != null) {
            qc.addRestriction(RestrictionFactory.eq("authorityType", authorityType));
        }
        return getSession().getAuthorityDAO().find(qc);
    }

    /**
     * Empty input returns at once, so no IN with an empty set is issued.
     */
    private List<AuthorityEntity> findCustomAuthorityEntityByRoleIdSet(Set<String> customRoleIdSet, AuthorityType authorityType) throws Exception {
        if (customRoleIdSet.size() == 0) {
            return new ArrayList<AuthorityEntity>();
        }
        QueryCondition qc = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.in("roleId", customRoleIdSet))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        if (authorityType != null) {
            qc.addRestriction(RestrictionFactory.eq("authorityType", authorityType));
        }
        return getSession().getAuthorityDAO().find(qc);
    }

    /**
     * 汇总每个部门角色沿部门树查到的权限
     */
    private List<AuthorityEntity> findDepAuthorityEntity(List<DepRoleEntity> depRoleEntityList, AuthorityType authorityType) throws Exception {
        // Results for several department roles are concatenated without deduplication.
        List<AuthorityEntity> resultAuthorityEntityList = new ArrayList<AuthorityEntity>();
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            List<AuthorityEntity> aeList = findAuthorityEntityOfDepTree(depRoleEntity, authorityType);
            resultAuthorityEntityList.addAll(aeList);
        }
        return resultAuthorityEntityList;
    }

    /**
     * Loads the department role entities by id. With an empty set no query runs and the list stays
     * empty.
     */
    private List<AuthorityEntity> findDepAuthorityEntityByRoleIdSet(Set<String> depRoleIdSet, AuthorityType authorityType) throws Exception {
        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (depRoleIdSet.size() > 0) {
            depRoleEntityList = getSession().getDepRoleDAO().find(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIdSet)));
        }
        return findDepAuthorityEntity(depRoleEntityList, authorityType);
    }

    /**
     * Accept rows come first, then reject rows. Both maps are keyed by combineAuthorityInfoAsKey,
     * so one row survives per target, entity kind and type.
     */
    private List<AuthorityEntity> findAuthorityEntityOfDepTree(DepRoleEntity record, AuthorityType authorityType) throws Exception {
        Map<String, AuthorityEntity> resultAcceptMap = new HashMap<String, AuthorityEntity>();
        Map<String, AuthorityEntity> resultRejectMap = new HashMap<String, AuthorityEntity>();
        Map<String, DepartmentEntity> departmentEntityCacheMap = new HashMap<String, DepartmentEntity>();
        Map<String, DepRoleEntity> parentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();

        findAuthorityEntityOfEachDep(record, authorityType, resultAcceptMap, resultRejectMap, departmentEntityCacheMap, parentDepRoleEntityIdMap);

        List<AuthorityEntity> rList = new ArrayList<AuthorityEntity>(resultAcceptMap.values());
        rList.addAll(resultRejectMap.values());
        return rList;
    }

    /**
     * Uses only the nearest department role in the chain that has any row of the type. A role with
     * rows is merged and its parents are not visited, while a role without rows hands the search
     * to its parent from getParentDepRole. Example: the own role has no rows and the parent has
     * two, so the grandparent is never queried.
     */
    private void findAuthorityEntityOfEachDep(DepRoleEntity record, AuthorityType authorityType, Map<String, AuthorityEntity> resultAcceptMap, Map<String, AuthorityEntity> resultRejectMap, Map<String, DepartmentEntity> departmentEntityCacheMap, Map<String, DepRoleEntity> parentDepRoleEntityIdMap) throws Exception {
        QueryCondition qc = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", record.getId()))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        if (authorityType != null) {
            qc.addRestriction(RestrictionFactory.eq("authorityType", authorityType));
        }
        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(qc);


        if (authorityEntityList.isEmpty()) {
            // The two caches are passed through the recursion so each department and parent role
            // is resolved once per call.
            DepRoleEntity parentRecord = getParentDepRole(record, departmentEntityCacheMap, parentDepRoleEntityIdMap);
            if (parentRecord != null) {
                findAuthorityEntityOfEachDep(parentRecord, authorityType, resultAcceptMap, resultRejectMap, departmentEntityCacheMap, parentDepRoleEntityIdMap);
            }
        }

        mergeAuthorityEntityMap(resultAcceptMap, resultRejectMap, authorityEntityList);
    }

    private void setAuthorityValue(RoleType roleType, String customRoleId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception {
        setAuthorityValue(roleType, customRoleId, authorityValue, pid, authorityType, clearChildrenAuthority, false);
    }

    /**
     * Replaces one role's value on one target and type; customRoleId holds the id of whatever role
     * type is passed. The exact row is deleted first, so the insert at the end leaves a single row
     * for that key. With clearChildrenAuthority, this role's rows of the same type on the target's
     * descendants are deleted too, so lookups on descendants climb to the new row.
     */
    private void setAuthorityValue(RoleType roleType, String customRoleId, AuthorityValue authorityValue, String pid, AuthorityType authorityType, boolean clearChildrenAuthority, boolean clearChildrenDep) throws Exception {
        // 移除原值
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", pid))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType));

        getSession().getAuthorityDAO().remove(queryCondition);

        // 移除子节点
        if (clearChildrenAuthority) {
            Restriction roleIdRestriction = null;
            // Computed for every role, but used only for a DEP role with clearChildrenDep. In that
            // case the delete covers the role ids the subquery returns instead of the single role.
            SubQuery roleSubQuery = subQueryAllChildIdsByDepRoleId(customRoleId, true);
            //部门角色时同时包含下级部门角色
            if (roleType == RoleType.DEP && clearChildrenDep && roleSubQuery != null) {
                roleIdRestriction = RestrictionFactory.inQuery("roleId", roleSubQuery);
            } else {
                roleIdRestriction = RestrictionFactory.eq("roleId", customRoleId);
            }
            // The subquery includes the target itself, so this delete overlaps the exact-row
            // delete above.
            SubQuery authorityIdQuery = subQueryAllChildrenIdWithSelf(pid);

            if (authorityIdQuery != null) {
                getSession().getAuthorityDAO().remove(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleType", roleType))
                        .addRestriction(roleIdRestriction)
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                        .addRestriction(RestrictionFactory.inQuery("authorityEntityId", authorityIdQuery))
                        .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
            } else {
                //拿到子节点们
                Set<String> childrenId = findAllChildrenId(pid);
                // Adds the target so it is deleted along with its descendants. This writes into
                // the set that findAllChildrenId returned.
                childrenId.add(pid);
                //分批删除
                List<Set<String>> splitIdSets = CollectionUtil.splitSet(childrenId, 500);
                // Each chunk from splitSet becomes its own delete, which keeps every IN list
                // bounded.
                for (Set<String> idSet : splitIdSets) {
                    getSession().getAuthorityDAO().remove(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("roleType", roleType))
                            .addRestriction(roleIdRestriction)
                            .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                            .addRestriction(RestrictionFactory.in("authorityEntityId", idSet))
                            .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
                }

            }
        }

        // 添加新值
        AuthorityEntity entity = new AuthorityEntity()
                .id(UUIDUtil.generate())
                .authority(authorityValue)
                .authorityType(authorityType)
                .authorityEntityId(pid)
                .authorityEntityType(getAuthorityEntityType())
                .roleId(customRoleId)
                .roleType(roleType);

        // Inserted only after all deletions, with a freshly generated UUID.
        getSession().getAuthorityDAO().add(entity);
    }

    /**
     * Records the ids to delete under a RoleEntry for this role instead of deleting them now;
     * deleteAuthorityBatch does the removal. Every public caller passes false, so only ruId is
     * recorded.
     */
    private void clearAuthorityValue(RoleType roleType, String userId, String ruId, boolean clearChildrenAuthority,
                                     Map<RoleEntry, Set<String>> roleCollectMap) throws Exception {
        Set<String> idSet = new HashSet<String>();
        idSet.add(ruId);
        CollectionUtil.addToSetMap(new RoleEntry(userId, roleType), idSet, roleCollectMap);
        if (clearChildrenAuthority) {
            removeAuthorityValueOfChild(roleType, userId, ruId, roleCollectMap);
        }
    }

    /**
     * Adds every id findAllChildrenId returns for the parent. An empty result adds nothing to the
     * map.
     */
    private void removeAuthorityValueOfChild(RoleType roleType, String userId, String parentRuId,
                                             Map<RoleEntry, Set<String>> roleCollectMap) throws Exception {
        //所有子孙节点
        Set<String> child = findAllChildrenId(parentRuId);
        if (child.size() > 0) {
            CollectionUtil.addToSetMap(new RoleEntry(userId, roleType), child, roleCollectMap);
        }
    }

    /**
     * Computes visibility for a single role: every accepted target, plus descendants that are not
     * rejected for all the types accepted on that target. getExtraRestriction uses it for custom,
     * post and department queries.
     */
    private Set<String> mergeAuthorityEntity(List<AuthorityEntity> authorityEntityList) throws Exception {
        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(authorityEntityList, acceptRoleMap, rejectRoleMap);
        Set<String> mergedIdSet = new HashSet<String>(acceptRoleMap.keySet());
        //接受节点的子孙中 未被拒绝的也加入结果
        for (String entityId : acceptRoleMap.keySet()) {
            // Each accepted target passes its own accepted type set, which decides whether a
            // child's reject counts as total.
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId), acceptRoleMap, rejectRoleMap, mergedIdSet);
        }
        return mergedIdSet;
    }

    /**
     * 合并用户自身、自定义角色、部门角色的权限，计算用户可见的id
     */
    private Set<String> mergeAuthorityEntity4User(List<AuthorityEntity> userAuthorityEntityList, List<AuthorityEntity> customAuthorityEntityList,
                                                  List<AuthorityEntity> depAuthorityEntityList) throws Exception {
        // The three sources are classified separately. Custom and department rows go through
        // classifyByAuthorityValueMultiRole, where an accept on a target drops that target's
        // rejects within the same source.
        Map<String, Set<AuthorityType>> userAcceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> userRejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(userAuthorityEntityList, userAcceptRoleMap, userRejectRoleMap);

        Map<String, Set<AuthorityType>> customAcceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> customRejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValueMultiRole(customAuthorityEntityList, customAcceptRoleMap, customRejectRoleMap);

        Map<String, Set<AuthorityType>> depAcceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> depRejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValueMultiRole(depAuthorityEntityList, depAcceptRoleMap, depRejectRoleMap);

        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        // Accepts from the three sources are unioned per target; a target accepted by several
        // sources keeps the union of their types.
        CollectionUtil.addToSetMapAll(acceptRoleMap, userAcceptRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, customAcceptRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, depAcceptRoleMap);
        // User rejects then subtract type by type. A user REJECT VIEW on N removes VIEW from N
        // even if a custom role or department accepted it, and N disappears once no type is left.
        removeFromMap(acceptRoleMap, userRejectRoleMap);

        CollectionUtil.addToSetMapAll(rejectRoleMap, userRejectRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, customRejectRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, depRejectRoleMap);
        // A reject loses to any accept still standing on the same target and type. A custom REJECT
        // VIEW on N with a department ACCEPT VIEW on N leaves N accepted.
        removeFromMap(rejectRoleMap, acceptRoleMap);

        Set<String> mergedIdSet = new HashSet<String>(acceptRoleMap.keySet());
        //子子节点的 继续验证
        for (String entityId : acceptRoleMap.keySet()) {
            // Descendants are judged with the per-source maps, not the merged ones, so the rules
            // there can tell which source rejected a child.
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId), userAcceptRoleMap, userRejectRoleMap, depAcceptRoleMap, depRejectRoleMap, customAcceptRoleMap, customRejectRoleMap, mergedIdSet);
        }
        return mergedIdSet;
    }

    /**
     * Subtracts type sets key by key and drops keys left empty. Keys missing from either map are
     * skipped. The sets stored in map are changed in place.
     */
    private void removeFromMap(Map<String, Set<AuthorityType>> map, Map<String, Set<AuthorityType>> removeByMap) {
        for (String key : removeByMap.keySet()) {
            Set<AuthorityType> removedSet = map.get(key);
            Set<AuthorityType> removeBySet = removeByMap.get(key);
            if (removedSet == null || removeBySet == null) {
                continue;
            }
            removedSet.removeAll(removeBySet);
            if (removedSet.size() == 0) {
                map.remove(key);
            }
        }
    }

    /**
     * Checks each descendant of an accepted target. A descendant already accepted or already in
     * the output is skipped. One rejected for every type in the parent's accept set is left out,
     * and its own descendants are marked for removal. Any other descendant is added. Marked ids
     * are then removed unless accepted directly. Example: A accepts VIEW, B under A rejects VIEW,
     * D is under B and C is under A. C is added, D is marked, and B is never added, so A and C
     * remain.
     */
    private void findChildAcceptableAuthorityEntityId(String entityId, Set<AuthorityType> authorityTypeSet,
                                                      Map<String, Set<AuthorityType>> acceptRoleMap, Map<String, Set<AuthorityType>> rejectRoleMap,
                                                      Set<String> alreadyAcceptIdOutSet) throws Exception {
        Set<String> childrenIdSet = findAllChildrenId(entityId);
        Set<String> childIdCollector = new HashSet<String>();
        for (String childId : childrenIdSet) {
            // 已接受的子节点跳过
            if (acceptRoleMap.keySet().contains(childId) || alreadyAcceptIdOutSet.contains(childId)) {
                continue;
            }
            // A partial reject does not exclude the child; for example, REJECT VIEW under ACCEPT
            // {VIEW, EDIT} leaves it visible.
            Set<AuthorityType> authorityTypes = rejectRoleMap.get(childId);
            //子节点拒绝了全部类型时 其子孙也一并排除
            if (authorityTypes != null && authorityTypes.containsAll(authorityTypeSet)) {
                childIdCollector.addAll(findAllChildrenId(childId));
                continue;
            }
            alreadyAcceptIdOutSet.add(childId);
        }
        // 被拒绝节点的子孙中 自身设置了接受的保留
        childIdCollector.removeAll(acceptRoleMap.keySet());
        alreadyAcceptIdOutSet.removeAll(childIdCollector);
    }

    /**
     * 用户：根据用户、部门、自定义角色的接受与拒绝 判断接受节点的子孙是否可见
     */
    private void findChildAcceptableAuthorityEntityId(String entityId, Set<AuthorityType> authorityTypeSet,
                                                      Map<String, Set<AuthorityType>> userAcceptRoleMap,
                                                      Map<String, Set<AuthorityType>> userRejectRoleMap,
                                                      Map<String, Set<AuthorityType>> depAcceptRoleMap,
                                                      Map<String, Set<AuthorityType>> depRejectRoleMap,
                                                      Map<String, Set<AuthorityType>> customAcceptRoleMap,
                                                      Map<String, Set<AuthorityType>> customRejectRoleMap, Set<String> alreadyAcceptIdOutSet) throws Exception {
        //各角色在父节点上是否有接受
        boolean userHasParentAccept = userAcceptRoleMap.containsKey(entityId);
        // These flags refer to the accepted target, not the child, and feed the department and
        // custom clauses below.
        boolean depHasParentAccept = depAcceptRoleMap.containsKey(entityId);
        boolean customHasParentAccept = customAcceptRoleMap.containsKey(entityId);

        // The output set is shared by all accepted targets of mergeAuthorityEntity4User, so one
        // call sees the ids added by earlier calls.
        Set<String> childrenIdSet = findAllChildrenId(entityId);
        Set<String> childIdCollector = new HashSet<String>();

        for (String childId : childrenIdSet) {
            // 已接受的子节点跳过
            if (userAcceptRoleMap.containsKey(childId) || depAcceptRoleMap.containsKey(childId)
                    || customAcceptRoleMap.containsKey(childId) || alreadyAcceptIdOutSet.contains(childId)) {
                continue;
            }
            // A department-only reject also needs the custom source to have no reject row at all
            // on the child, not even a partial one, and the same holds the other way round.
            // Example: the parent is accepted only by a department and the child is rejected only
            // by a custom role. The custom clause fails on depHasParentAccept, so the child stays
            // visible.
            Set<AuthorityType> ut = userRejectRoleMap.get(childId);
            Set<AuthorityType> dt = depRejectRoleMap.get(childId);
            Set<AuthorityType> ct = customRejectRoleMap.get(childId);

            // 用户拒绝；或部门/自定义角色拒绝且其他来源在父节点上没有接受；或部门与自定义角色都拒绝
            if ((ut != null && ut.containsAll(authorityTypeSet)) ||
                    ((dt != null && dt.containsAll(authorityTypeSet)) && ct == null && !customHasParentAccept && !userHasParentAccept) ||
                    ((ct != null && ct.containsAll(authorityTypeSet)) && dt == null && !depHasParentAccept && !userHasParentAccept) ||
                    ((dt != null && dt.containsAll(authorityTypeSet)) && (ct != null && ct.containsAll(authorityTypeSet)))) {
                childIdCollector.addAll(findAllChildrenId(childId));
                continue;
            }

            alreadyAcceptIdOutSet.add(childId);
        }
        // 被拒绝节点的子孙中 自身设置了接受的保留
        childIdCollector.removeAll(userAcceptRoleMap.keySet());
        childIdCollector.removeAll(depAcceptRoleMap.keySet());
        childIdCollector.removeAll(customAcceptRoleMap.keySet());
        alreadyAcceptIdOutSet.removeAll(childIdCollector);
    }

    /**
     * 根据权限计算可见id 生成id的in条件
     */
    private Restriction getExtraRestriction(List<AuthorityEntity> authorityEntityList) throws Exception {
        // Builds an IN on id from the merged visible set of one role's rows.
        Set<String> authorityEntityIdSet = mergeAuthorityEntity(authorityEntityList);
        return RestrictionFactory.in("id", authorityEntityIdSet);
    }

    /**
     * Folds one list into the running accept and reject maps, keyed by combineAuthorityInfoAsKey.
     * Each new accept drops any stored reject whose target lies below the accepted target,
     * whatever its type. Each new reject then replaces an accept with the same key, so within one
     * list REJECT beats ACCEPT on the same target, kind and type. A null or empty list changes
     * nothing, and values other than ACCEPT and REJECT are ignored.
     */
    private void mergeAuthorityEntityMap(Map<String, AuthorityEntity> resultAcceptMap
            , Map<String, AuthorityEntity> resultRejectMap
            , List<AuthorityEntity> current) throws Exception {
        if (current == null || current.size() == 0) {
            return;
        }
        List<AuthorityEntity> acceptList = new ArrayList<AuthorityEntity>();
        List<AuthorityEntity> rejectList = new ArrayList<AuthorityEntity>();
        for (AuthorityEntity ae : current) {
            if (ae.getAuthority() == AuthorityValue.ACCEPT) {
                acceptList.add(ae);
            }
            if (ae.getAuthority() == AuthorityValue.REJECT) {
                rejectList.add(ae);
            }
        }

        for (AuthorityEntity ae : acceptList) {
            String aeKey = combineAuthorityInfoAsKey(ae);
            Set<String> delIdSet = new HashSet<String>();
            for (Map.Entry<String, AuthorityEntity> rEntry : resultRejectMap.entrySet()) {
                // Matches when findAllParentId of the reject's target contains the accept's
                // target. With the default empty parent set, nothing is dropped.
                if (upFindAuthorityEntity(rEntry.getValue().getAuthorityEntityId(), ae.getAuthorityEntityId())) {
                    delIdSet.add(rEntry.getKey());
                }
            }
            // Removes after the scan so the map is not changed while its entries are being
            // iterated.
            for (String delId : delIdSet) {
                resultRejectMap.remove(delId);
            }
            resultAcceptMap.put(aeKey, ae);
        }

        for (AuthorityEntity ae : rejectList) {
            // A reject replaces an accept with the same key.
            String aeKey = combineAuthorityInfoAsKey(ae);
            resultAcceptMap.remove(aeKey);
            resultRejectMap.put(aeKey, ae);
        }
    }

    /**
     * entityId是否为targetEntityId的子孙
     */
    private boolean upFindAuthorityEntity(String entityId, String targetEntityId) throws Exception {
        // True when targetEntityId is among the ancestors that findAllParentId reports for
        // entityId. The default empty set gives false.
        Set<String> parentIds = findAllParentId(entityId);
        return parentIds.contains(targetEntityId);
    }

    /**
     * Returns this role's rows of any listed type on the target, or on its nearest ancestor that
     * has at least one. An empty type set returns an empty list without a query. The climb stops
     * at the first node with any matching row, even if it covers only some of the types. Example:
     * asking for VIEW and EDIT, where the parent holds VIEW and the grandparent holds EDIT,
     * returns only the parent's VIEW row.
     */
    private List<AuthorityEntity> findAuthorityEntityRecursive(String roleId, String entityId, RoleType roleType, Set<AuthorityType> authorityTypeSet) throws Exception {
        List<AuthorityEntity> authorityEntityList = new ArrayList<AuthorityEntity>();
        if (authorityTypeSet.size() <= 0) {
            return authorityEntityList;
        }
        //先查自身 没有再向上查父节点
        authorityEntityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                .addRestriction(RestrictionFactory.in("authorityType", authorityTypeSet)));

        if (authorityEntityList.isEmpty()) {
            String parentId = findParentId(entityId);
            if (parentId != null) {
                return findAuthorityEntityRecursive(roleId, parentId, roleType, authorityTypeSet);
            }
        }

        return authorityEntityList;
    }

    /**
     * Returns one role's ACCEPT rows on an item's descendants for the given types; the FAKE
     * decisions use them. With a subquery this is one query. Otherwise each chunk of the id set is
     * queried and the results are concatenated, so a type can appear more than once.
     */
    private List<AuthorityEntity> getChildrenAcceptAuthority(String userId, Set<String> childrenIdSet,
                                                             SubQuery query, RoleType roleType, Set<AuthorityType> authorityTypeSet) throws Exception {
        List<AuthorityEntity> result = new ArrayList<AuthorityEntity>();
        //查子节点们有无接受的权限
        List<Restriction> restrictions = new ArrayList<Restriction>();
        restrictions.add(RestrictionFactory.eq("roleType", roleType));
        restrictions.add(RestrictionFactory.eq("roleId", userId));
        restrictions.add(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        restrictions.add(RestrictionFactory.in("authorityType", authorityTypeSet));
        restrictions.add(RestrictionFactory.eq("authority", AuthorityValue.ACCEPT));
        if (query != null) {
            restrictions.add(RestrictionFactory.inQuery("authorityEntityId", query));
            result = getSession().getAuthorityDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.and(restrictions)));
        } else {
            List<Set<String>> splitAuthorityIdSets = CollectionUtil.splitSet(childrenIdSet, 500);
            for (Set<String> each : splitAuthorityIdSets) {
                result.addAll(getSession().getAuthorityDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(restrictions))
                        .addRestriction(RestrictionFactory.in("authorityEntityId", each))));
            }
        }
        return result;
    }

    /**
     * For each item, turns the custom role's own or inherited rows for the requested types into
     * details without a source. When FAKE is wanted, no detail is ACCEPT and the role accepts some
     * descendant, the details are replaced with FAKE entries.
     */
    private void attachCustomAuthorityDetail(List<T> resultList, AuthorityType authorityType, String customRoleId, boolean withFakeAuthority) throws Exception {
        for (T t : resultList) {
            Set<AuthorityType> authorityTypeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                authorityTypeSet.addAll(AuthorityType.getAllTypes());
            } else {
                authorityTypeSet.add(authorityType);
            }
            //保留原始类型集合 用于假权限
            Set<AuthorityType> originAuthorityTypeSet = new HashSet<AuthorityType>(authorityTypeSet);
            List<AuthorityEntity> customAuthorityEntityList = findAuthorityEntityRecursive(customRoleId, t.getId(), RoleType.CUSTOM, authorityTypeSet);
            List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
            for (AuthorityEntity authorityEntity : customAuthorityEntityList) {
                AuthorityDetail authorityDetail = new AuthorityDetail()
                        .authorityType(authorityEntity.getAuthorityType())
                        .authorityValue(authorityEntity.getAuthority());
                authorityDetailList.add(authorityDetail);
            }

            //是否需要 假权限
            if (withFakeAuthority) {
                Set<String> allChildrenId = new HashSet<String>();
                // When no subquery hook exists, the descendant ids are fetched once here and
                // reused by both the check and the FAKE lookup.
                SubQuery childrenIdSubquery = subQueryAllChildrenId(t.getId());
                if (childrenIdSubquery == null) {
                    allChildrenId = findPartChildrenId(t.getId());
                }
                // needCheckChildren is true here, so FAKE is considered only if a descendant has
                // an ACCEPT row of this custom role. Example: the item is rejected and a
                // grandchild is accepted for VIEW, which yields a single FAKE VIEW detail.
                if (checkAuthorityDetailReject(authorityDetailList, childrenIdSubquery, allChildrenId, customRoleId, RoleType.CUSTOM, true)) {
                    dealWithCustomRoleFakeAuthority(customRoleId, originAuthorityTypeSet, authorityDetailList, childrenIdSubquery, allChildrenId);
                }
            }
            t.setAuthorityDetailList(authorityDetailList);
        }
    }

    /**
     * Follows the same steps as the custom variant for a post id. The type set is not reduced
     * here, so it is passed on unchanged.
     */
    private void attachPostAuthorityDetail(List<T> aList, AuthorityType authorityType, String postId, boolean withFakeAuthority) throws Exception {
        for (T t : aList) {
            Set<AuthorityType> authorityTypeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                authorityTypeSet.addAll(AuthorityType.getAllTypes());
            } else {
                authorityTypeSet.add(authorityType);
            }

            List<AuthorityEntity> postAuthorityEntityList = findAuthorityEntityRecursive(postId, t.getId(), RoleType.POST, authorityTypeSet);
            List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
            for (AuthorityEntity authorityEntity : postAuthorityEntityList) {
                AuthorityDetail authorityDetail = new AuthorityDetail()
                        .authorityType(authorityEntity.getAuthorityType())
                        .authorityValue(authorityEntity.getAuthority());
                authorityDetailList.add(authorityDetail);
            }

            //是否需要 假权限
            if (withFakeAuthority) {
                Set<String> allChildrenId = new HashSet<String>();
                SubQuery childrenIdSubquery = subQueryAllChildrenId(t.getId());
                if (childrenIdSubquery == null) {
                    allChildrenId = findPartChildrenId(t.getId());
                }
                if (checkAuthorityDetailReject(authorityDetailList, childrenIdSubquery, allChildrenId, postId, RoleType.POST, true)) {
                    dealWithPostFakeAuthority(postId, authorityTypeSet, authorityDetailList, childrenIdSubquery, allChildrenId);
                }
            }

            t.setAuthorityDetailList(authorityDetailList);
        }
    }

    private void attachDepAuthorityDetail(List<T> resultList, AuthorityType authorityType, DepRoleEntity depRoleEntity, boolean withFakeAuthority) throws Exception {
        // These caches are created once and shared by every item.
        Map<String, DepartmentEntity> departmentEntityCacheMap = new HashMap<String, DepartmentEntity>();
        Map<String, DepRoleEntity> parentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        for (T t : resultList) {
            Set<AuthorityType> authorityTypeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                authorityTypeSet.addAll(AuthorityType.getAllTypes());
            } else {
                authorityTypeSet.add(authorityType);
            }
            // Keeps the full type set, because the loop below empties authorityTypeSet.
            Set<AuthorityType> originAuthorityTypeSet = new HashSet<AuthorityType>(authorityTypeSet);

            List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
            // Walks from the department role up its chain. Types found at one level are removed
            // from authorityTypeSet, so higher levels only fill types still missing. Example: with
            // types VIEW and EDIT, the own role rejects VIEW on the item and the parent role
            // accepts EDIT, so the details are VIEW REJECT and EDIT ACCEPT. The walk ends once
            // every type is found or no parent remains.
            DepRoleEntity current = depRoleEntity;
            do {
                List<AuthorityEntity> depAuthorityEntityList = findAuthorityEntityRecursive(current.getId(), t.getId(), RoleType.DEP, authorityTypeSet);
                for (AuthorityEntity authorityEntity : depAuthorityEntityList) {
                    authorityTypeSet.remove(authorityEntity.getAuthorityType());
                    AuthorityDetail authorityDetail = new AuthorityDetail()
                            .authorityType(authorityEntity.getAuthorityType())
                            .authorityValue(authorityEntity.getAuthority());
                    authorityDetailList.add(authorityDetail);
                }

                if (authorityTypeSet.size() == 0) {
                    break;
                }

                current = getParentDepRole(current, departmentEntityCacheMap, parentDepRoleEntityIdMap);
            } while (current != null);
            //是否需要 假权限
            if (withFakeAuthority) {
                Set<String> allChildrenId = new HashSet<String>();
                SubQuery childrenIdSubquery = subQueryAllChildrenId(t.getId());
                if (childrenIdSubquery == null) {
                    allChildrenId = findPartChildrenId(t.getId());
                }
                // needCheckChildren is false, so having no ACCEPT detail is enough to try
                // dealWithDepRoleFakeAuthority, which queries the descendants itself.
                if (checkAuthorityDetailReject(authorityDetailList, childrenIdSubquery, allChildrenId, depRoleEntity.getId(), RoleType.DEP, false)) {
                    dealWithDepRoleFakeAuthority(depRoleEntity, originAuthorityTypeSet, authorityDetailList, childrenIdSubquery, allChildrenId, departmentEntityCacheMap, parentDepRoleEntityIdMap);
                }
            }
            t.setAuthorityDetailList(authorityDetailList);
        }
    }

    /**
     * Loads the user's custom roles, department roles and posts once, before the loop. An empty id
     * set skips its query.
     */
    private void attachUserAuthorityDetail(List<T> resultList, AuthorityType authorityType,
                                           String userId, Set<String> customRoleIdSet,
                                           Set<String> depRoleIdSet, Set<String> postIdSet,
                                           boolean withFakeAuthority) throws Exception {
        // These caches are shared by every item and by both the role and the FAKE processing.
        Map<String, DepartmentEntity> departmentEntityCacheMap = new HashMap<String, DepartmentEntity>();
        Map<String, PostEntity> postEntityCacheMap = new HashMap<String, PostEntity>();
        Map<String, DepRoleEntity> parentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();

        List<CustomRoleEntity> customRoleEntityList = new ArrayList<CustomRoleEntity>();
        if (!customRoleIdSet.isEmpty()) {
            customRoleEntityList = getSession().getCustomRoleDAO()
                    .find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", customRoleIdSet)));
        }

        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (!depRoleIdSet.isEmpty()) {
            depRoleEntityList = getSession().getDepRoleDAO()
                    .find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", depRoleIdSet)));
        }

        List<PostEntity> postEntityList = new ArrayList<PostEntity>();
        if (!postIdSet.isEmpty()) {
            postEntityList = getSession().getPostDAO()
                    .find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", postIdSet)));
        }


        for (T t : resultList) {
            Set<AuthorityType> authorityTypeSet = new HashSet<AuthorityType>();
            if (authorityType == null) {
                authorityTypeSet.addAll(AuthorityType.getAllTypes());
            } else {
                authorityTypeSet.add(authorityType);
            }
            Set<AuthorityType> originAuthorityTypeSet = new HashSet<AuthorityType>(authorityTypeSet);

            List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
            //用户自身的权限 含沿父节点继承的
            List<AuthorityEntity> userAuthorityEntityList = findAuthorityEntityRecursive(userId, t.getId(), RoleType.USER, authorityTypeSet);
            // User rows, own or inherited, come first and are tagged with a USER source. Their
            // types leave authorityTypeSet, so roles only add details for types the user left
            // open.
            for (AuthorityEntity authorityEntity : userAuthorityEntityList) {
                authorityTypeSet.remove(authorityEntity.getAuthorityType());
                AuthorityDetail authorityDetail = new AuthorityDetail()
                        .authorityType(authorityEntity.getAuthorityType())
                        .authorityValue(authorityEntity.getAuthority())
                        .authoritySource(new AuthoritySource().roleType(RoleType.USER));
                authorityDetailList.add(authorityDetail);
            }
            // Computed from the user's details before role details are added, and true only when
            // the user has at least one detail and all are REJECT. In that case FAKE needs an
            // ACCEPT row of the user itself below the item. If the user has no rows, having no
            // ACCEPT detail is enough, and descendants of the roles are checked later.
            boolean needCheckChildren = totalReject(authorityDetailList);

            dealWithRoleAuthority(t, authorityTypeSet, customRoleEntityList, depRoleEntityList, postEntityList,
                    authorityDetailList, departmentEntityCacheMap, postEntityCacheMap, parentDepRoleEntityIdMap);

            if (withFakeAuthority) {
                Set<String> allChildrenId = new HashSet<String>();
                SubQuery childrenIdSubquery = subQueryAllChildrenId(t.getId());
                if (childrenIdSubquery == null) {
                    allChildrenId = findPartChildrenId(t.getId());
                }
                //添加假权限
                if (checkAuthorityDetailReject(authorityDetailList, childrenIdSubquery, allChildrenId, userId, RoleType.USER, needCheckChildren)) {
                    dealWithUserRoleFakeAuthority(userId, originAuthorityTypeSet, authorityDetailList, childrenIdSubquery, allChildrenId, customRoleEntityList,
                            postEntityList, depRoleEntityList, departmentEntityCacheMap, parentDepRoleEntityIdMap);
                }
            }

            t.setAuthorityDetailList(authorityDetailList);
        }
    }

    /**
     * 自定义角色 部门 岗位 权限融合
     */
    private void dealWithRoleAuthority(T t, Set<AuthorityType> authorityTypeSet, List<CustomRoleEntity> customRoleEntityList,
                                       List<DepRoleEntity> depRoleEntityList, List<PostEntity> postEntityList,
                                       List<AuthorityDetail> authorityDetailList, Map<String, DepartmentEntity> departmentEntityCacheMap,
                                       Map<String, PostEntity> postEntityCacheMap, Map<String, DepRoleEntity> parentDepRoleEntityIdMap) throws Exception {
        // Returns when the user's rows already covered every type.
        if (CollectionUtils.isEmpty(authorityTypeSet)) {
            return;
        }

        // Every custom role is checked against the same remaining types, and no type is removed,
        // so two custom roles can each add a detail for the same type.
        for (CustomRoleEntity customRoleEntity : customRoleEntityList) {
            List<AuthorityEntity> customAuthorityEntityList = findAuthorityEntityRecursive(customRoleEntity.getId(), t.getId(), RoleType.CUSTOM, authorityTypeSet);
            for (AuthorityEntity authorityEntity : customAuthorityEntityList) {
                AuthorityDetail authorityDetail = new AuthorityDetail()
                        .authorityType(authorityEntity.getAuthorityType())
                        .authorityValue(authorityEntity.getAuthority())
                        .authoritySource(new AuthoritySource().roleType(RoleType.CUSTOM)
                                .customRole(EntityConvertUtil.toCustomRole(customRoleEntity)));
                authorityDetailList.add(authorityDetail);
            }
        }

        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            // Each department role gets its own copy, so a type found in one role's chain is still
            // searched for in another's.
            Set<AuthorityType> eachAuthorityTypeSet = new HashSet<AuthorityType>(authorityTypeSet);
            DepRoleEntity current = depRoleEntity;
            do {
                List<AuthorityEntity> depAuthorityEntityList = findAuthorityEntityRecursive(current.getId(), t.getId(), RoleType.DEP, eachAuthorityTypeSet);
                // A level without rows passes on to its parent and uses up no types. The climb
                // stops once every type is found.
                if (!depAuthorityEntityList.isEmpty()) {
                    for (AuthorityEntity authorityEntity : depAuthorityEntityList) {
                        eachAuthorityTypeSet.remove(authorityEntity.getAuthorityType());
                        AuthorityDetail authorityDetail = new AuthorityDetail()
                                .authorityType(authorityEntity.getAuthorityType())
                                .authorityValue(authorityEntity.getAuthority())
                                .authoritySource(new AuthoritySource().roleType(RoleType.DEP)
                                        .departmentPost(EntityConvertUtil.toDepartment(getDepartmentEntityWithCache(current.getDepartmentId(), departmentEntityCacheMap)),
                                                EntityConvertUtil.toPost(getPostEntityWithCache(current.getPostId(), postEntityCacheMap))));
                        authorityDetailList.add(authorityDetail);
                    }
                    if (eachAuthorityTypeSet.isEmpty()) {
                        break;
                    }
                }
                current = getParentDepRole(current, departmentEntityCacheMap, parentDepRoleEntityIdMap);
            } while (current != null);
        }

        // Posts have no chain; each post's own or inherited rows are added as POST details.
        for (PostEntity post : postEntityList) {
            List<AuthorityEntity> postAuthorityEntityList = findAuthorityEntityRecursive(post.getId(), t.getId(), RoleType.POST, authorityTypeSet);
            for (AuthorityEntity authorityEntity : postAuthorityEntityList) {
                AuthorityDetail authorityDetail = new AuthorityDetail()
                        .authorityType(authorityEntity.getAuthorityType())
                        .authorityValue(authorityEntity.getAuthority())
                        .authoritySource(new AuthoritySource().roleType(RoleType.POST)
                                .post(EntityConvertUtil.toPost(post)));
                authorityDetailList.add(authorityDetail);
            }
        }


    }


    /**
     * If the custom role accepts any descendant for the original types, the details are cleared
     * and one FAKE detail per distinct type is added; with no such rows the details stay. Example:
     * VIEW on two children and EDIT on a third give FAKE VIEW and FAKE EDIT.
     */
    private void dealWithCustomRoleFakeAuthority(String roleId, Set<AuthorityType> originAuthorityTypeSet,
                                                 List<AuthorityDetail> authorityDetailList, SubQuery childrenIdSubquery, Set<String> allChildrenId) throws Exception {
        List<AuthorityEntity> childrenAcceptAuthorityList = getChildrenAcceptAuthority(roleId, allChildrenId, childrenIdSubquery, RoleType.CUSTOM, originAuthorityTypeSet);
        if (!childrenAcceptAuthorityList.isEmpty()) {
            authorityDetailList.clear();
            Set<AuthorityType> addedAuthorityTypeSet = new HashSet<AuthorityType>();
            for (AuthorityEntity authorityEntity : childrenAcceptAuthorityList) {
                if (!addedAuthorityTypeSet.contains(authorityEntity.getAuthorityType())) {
                    authorityDetailList.add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType()).authorityValue(AuthorityValue.FAKE));
                    addedAuthorityTypeSet.add(authorityEntity.getAuthorityType());
                }
            }
        }
    }

    /**
     * Behaves the same as the custom variant, for a post.
     */
    private void dealWithPostFakeAuthority(String roleId, Set<AuthorityType> originAuthorityTypeSet, List<AuthorityDetail> authorityDetailList, SubQuery childrenIdSubquery, Set<String> allChildrenId) throws Exception {
        List<AuthorityEntity> childrenAcceptAuthorityList = getChildrenAcceptAuthority(roleId, allChildrenId, childrenIdSubquery, RoleType.POST, originAuthorityTypeSet);
        if (!childrenAcceptAuthorityList.isEmpty()) {
            authorityDetailList.clear();
            Set<AuthorityType> addedAuthorityTypeSet = new HashSet<AuthorityType>();
            for (AuthorityEntity authorityEntity : childrenAcceptAuthorityList) {
                if (!addedAuthorityTypeSet.contains(authorityEntity.getAuthorityType())) {
                    authorityDetailList.add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType()).authorityValue(AuthorityValue.FAKE));
                    addedAuthorityTypeSet.add(authorityEntity.getAuthorityType());
                }
            }
        }
    }

    /**
     * Tries the department role, then each parent in turn. The first level with an accepted
     * descendant decides the FAKE types, and the walk stops there.
     */
    private void dealWithDepRoleFakeAuthority(
            DepRoleEntity depRoleEntity,
            Set<AuthorityType> originAuthorityTypeSet,
            List<AuthorityDetail> authorityDetailList,
            SubQuery childrenIdSubquery,
            Set<String> allChildrenId,
            Map<String, DepartmentEntity> departmentEntityCacheMap,
            Map<String, DepRoleEntity> parentDepRoleEntityIdMap
    ) throws Exception {
        DepRoleEntity current = depRoleEntity;
        do {
            List<AuthorityEntity> childrenAcceptAuthorityList = getChildrenAcceptAuthority(current.getId(), allChildrenId, childrenIdSubquery, RoleType.DEP, originAuthorityTypeSet);
            if (!childrenAcceptAuthorityList.isEmpty()) {
                authorityDetailList.clear();
                Set<AuthorityType> addedAuthorityTypeSet = new HashSet<AuthorityType>();
                for (AuthorityEntity authorityEntity : childrenAcceptAuthorityList) {
                    if (!addedAuthorityTypeSet.contains(authorityEntity.getAuthorityType())) {
                        authorityDetailList.add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType()).authorityValue(AuthorityValue.FAKE));
                        addedAuthorityTypeSet.add(authorityEntity.getAuthorityType());
                    }
                }
                break;
            }
            current = getParentDepRole(current, departmentEntityCacheMap, parentDepRoleEntityIdMap);
        } while (current != null);
    }

    /**
     * Looks for accepted descendants in this order: the user, each custom role, each post, then
     * each department role with its chain. The first non-empty list wins, and only its types
     * become FAKE details. Example: the user has none, the first custom role has EDIT and a post
     * has VIEW, so the details become FAKE EDIT only.
     */
    private void dealWithUserRoleFakeAuthority(String roleId, Set<AuthorityType> originAuthorityTypeSet,
                                               List<AuthorityDetail> authorityDetailList, SubQuery childrenIdSubquery,
                                               Set<String> allChildrenId, List<CustomRoleEntity> customRoleEntityList,
                                               List<PostEntity> postEntityList,
                                               List<DepRoleEntity> depRoleEntityList,
                                               Map<String, DepartmentEntity> departmentEntityCacheMap,
                                               Map<String, DepRoleEntity> parentDepRoleEntityIdMap) throws Exception {
        List<AuthorityEntity> childrenAcceptAuthorityList = null;
        boolean needFakeAuthority = false;
        childrenAcceptAuthorityList = getChildrenAcceptAuthority(roleId, allChildrenId, childrenIdSubquery, RoleType.USER, originAuthorityTypeSet);
        if (childrenAcceptAuthorityList.isEmpty()) {
            for (CustomRoleEntity customRoleEntity : customRoleEntityList) {
                //子孙节点中有接受的权限
                childrenAcceptAuthorityList = getChildrenAcceptAuthority(customRoleEntity.getId(), allChildrenId, childrenIdSubquery, RoleType.CUSTOM, originAuthorityTypeSet);
                if (!childrenAcceptAuthorityList.isEmpty()) {
                    needFakeAuthority = true;
                    break;
                }
            }

            if (!needFakeAuthority) {
                for (PostEntity postEntity : postEntityList) {
                    childrenAcceptAuthorityList = getChildrenAcceptAuthority(postEntity.getId(), allChildrenId, childrenIdSubquery, RoleType.POST, originAuthorityTypeSet);
                    if (!childrenAcceptAuthorityList.isEmpty()) {
                        needFakeAuthority = true;
                        break;
                    }
                }
            }

            if (!needFakeAuthority) {
                for (DepRoleEntity depRoleEntity : depRoleEntityList) {
                    DepRoleEntity current = depRoleEntity;
                    do {
                        childrenAcceptAuthorityList = getChildrenAcceptAuthority(current.getId(), allChildrenId, childrenIdSubquery, RoleType.DEP, originAuthorityTypeSet);
                        if (!childrenAcceptAuthorityList.isEmpty()) {
                            needFakeAuthority = true;
                            break;
                        }
                        current = getParentDepRole(current, departmentEntityCacheMap, parentDepRoleEntityIdMap);
                    } while (current != null);
                    if (needFakeAuthority) {
                        break;
                    }
                }
            }
        } else {
            needFakeAuthority = true;
        }

        if (needFakeAuthority) {
            authorityDetailList.clear();
            Set<AuthorityType> addedAuthorityTypeSet = new HashSet<AuthorityType>();
            for (AuthorityEntity authorityEntity : childrenAcceptAuthorityList) {
                if (!addedAuthorityTypeSet.contains(authorityEntity.getAuthorityType())) {
                    authorityDetailList.add(new AuthorityDetail().authorityType(authorityEntity.getAuthorityType()).authorityValue(AuthorityValue.FAKE));
                    addedAuthorityTypeSet.add(authorityEntity.getAuthorityType());
                }
            }
        }
    }

    /**
     * True means FAKE should be tried. Any ACCEPT detail returns false, and with needCheckChildren
     * false, having no ACCEPT is enough. Otherwise it looks for one ACCEPT row of this role on a
     * descendant, through the subquery or chunk by chunk with an early return. If no row is found
     * it returns false.
     */
    private boolean checkAuthorityDetailReject(List<AuthorityDetail> authorityDetailList, SubQuery childrenIdSubquery,
                                               Set<String> allChildrenId, String roleId, RoleType roleType,
                                               boolean needCheckChildren) throws Exception {
        //已有接受的权限时 不需要假权限
        for (AuthorityDetail authorityDetail : authorityDetailList) {
            if (authorityDetail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                return false;
            }
        }

        if (!needCheckChildren) {
            return true;
        }
        //有子节点的权限 返回真
        List<Restriction> restrictions = new ArrayList<Restriction>();
        restrictions.add(RestrictionFactory.eq("roleId", roleId));
        restrictions.add(RestrictionFactory.eq("roleType", roleType));
        restrictions.add(RestrictionFactory.eq("authority", AuthorityValue.ACCEPT));
        restrictions.add(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        AuthorityEntity authorityEntity = null;
        if (childrenIdSubquery != null) {
            restrictions.add(RestrictionFactory.inQuery("authorityEntityId", childrenIdSubquery));
            authorityEntity = getSession().getAuthorityDAO().findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.and(restrictions)));
        } else {
            List<Set<String>> splitAuthorityIdSets = CollectionUtil.splitSet(allChildrenId, 500);
            for (Set<String> each : splitAuthorityIdSets) {
                authorityEntity = getSession().getAuthorityDAO().findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(restrictions))
                        .addRestriction(RestrictionFactory.in("authorityEntityId", each)));
                if (authorityEntity != null) {
                    return true;
                }
            }
        }
        return authorityEntity != null;
    }

    /**
     * Deletes the collected (role, target id) pairs for this entity kind and type. Empty entries
     * are pruned first, and the average number of ids per role decides whether an optional
     * prefilter runs.
     */
    private void deleteAuthorityBatch(Map<RoleEntry, Set<String>> roleCollectMap, AuthorityType authorityType) throws Exception {
        if (roleCollectMap.isEmpty()) {
            return;
        }
        // Iterates a copy of the keys because entries are removed from the map inside the loop.
        Set<RoleEntry> keySet = new HashSet<RoleEntry>(roleCollectMap.keySet());
        long totalCount = 0;
        for (RoleEntry roleEntry : keySet) {
            Set<String> authorityEntityIdSet = roleCollectMap.get(roleEntry);
            if (authorityEntityIdSet == null || authorityEntityIdSet.isEmpty()) {
                roleCollectMap.remove(roleEntry);
                continue;
            }
            totalCount += authorityEntityIdSet.size();
        }
        // Example: two roles with 30 and 10 ids give a total of 40 and an average of 20.
        long avg = totalCount / roleCollectMap.size();
        long authorityCount = getSession().getAuthorityDAO().count(QueryFactory.create());
        // With fewer than 10000 rows in the whole table (not just this kind) and more than 10 ids
        // per role, every authorityEntityId is loaded and each role's set is cut down to ids that
        // have rows, which shrinks the IN lists. Example: an average of 20 and a table of 5000
        // rows, so the prefilter runs.
        Set<String> authorityEntityIdSet = null;
        //权限总数较少时 先用已存在的authorityEntityId过滤待删除的id
        if (authorityCount < 10000 && avg > 10) {
            List<Object> authEntityIdList = getSession().getAuthorityDAO()
                    .findInProjection(QueryFactory.create(), new String[]{"authorityEntityId"});
            authorityEntityIdSet = CollectionUtil.mapToSet(authEntityIdList, new CollectionUtil.SafeMapIteratee<Object, String>() {
                @Override
                public String convert(Object item) {
                    return (String) item;
                }
            });
        }

        List<Restriction> orRestrictionList = new ArrayList<Restriction>();
        for (RoleEntry roleEntry : roleCollectMap.keySet()) {
            Set<String> authorityEntityIdSetT = roleCollectMap.get(roleEntry);
            if (authorityEntityIdSet != null) {
                // Changes the sets held in roleCollectMap. A set emptied by this causes its role
                // to be skipped.
                authorityEntityIdSetT.retainAll(authorityEntityIdSet);
            }
            if (authorityEntityIdSetT.isEmpty()) {
                continue;
            }
            // Adds one AND term per role; the terms are ORed in the remove below.
            orRestrictionList.add(RestrictionFactory.and(
                    RestrictionFactory.eq("roleType", roleEntry.getRoleType()),
                    RestrictionFactory.eq("roleId", roleEntry.getRoleId()),
                    RestrictionFactory.in("authorityEntityId", authorityEntityIdSetT)
            ));
        }
        if (orRestrictionList.isEmpty()) {
            return;
        }

        // Removes at most 1000 role terms per statement; 2300 terms give 1000, 1000, then 300.
        int startIdx = 0;
        int endIdx = 0;
        while (startIdx < orRestrictionList.size()) {
            endIdx = startIdx + 1000;
            if (endIdx > orRestrictionList.size()) {
                endIdx = orRestrictionList.size();
            }

            List<Restriction> subRestrictionList = orRestrictionList.subList(startIdx, endIdx);
            getSession().getAuthorityDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("authorityType", authorityType))
                    .addRestriction(RestrictionFactory.or(subRestrictionList)));
            startIdx = endIdx;
        }
    }

    /**
     * Groups one batch's rows by target id and adds them to lists created in earlier batches.
     */
    private void findAuthorityRecordInBatch(List<String> pidList, Map<String, List<AuthorityRecord>> resultMap) throws Exception {
        List<AuthorityEntity> entityList = getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("authorityEntityId", new HashSet<String>(pidList)))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
        List<AuthorityRecord> authorityRecordList;
        for (AuthorityEntity entity : entityList) {
            authorityRecordList = resultMap.get(entity.getAuthorityEntityId());
            if (authorityRecordList == null) {
                authorityRecordList = new ArrayList<AuthorityRecord>();
                resultMap.put(entity.getAuthorityEntityId(), authorityRecordList);
            }
            authorityRecordList.add(EntityConvertUtil.toAuthorityRecord(entity));
        }
    }

    /**
     * 按接受/拒绝分类 key为authorityEntityId value为权限类型集合
     */
    private static void classifyByAuthorityValue(List<AuthorityEntity> authorityEntityList, Map<String, Set<AuthorityType>> acceptMap, Map<String, Set<AuthorityType>> rejectMap) throws Exception {
        // Rows whose value is neither ACCEPT nor REJECT are skipped. Example: ACCEPT VIEW and
        // REJECT EDIT on N give accept N to {VIEW} and reject N to {EDIT}.
        for (AuthorityEntity authorityEntity : authorityEntityList) {
            if (authorityEntity.getAuthority() == AuthorityValue.ACCEPT) {
                CollectionUtil.addToSetMap(authorityEntity.getAuthorityEntityId(), authorityEntity.getAuthorityType(), acceptMap);
            } else if (authorityEntity.getAuthority() == AuthorityValue.REJECT) {
                CollectionUtil.addToSetMap(authorityEntity.getAuthorityEntityId(), authorityEntity.getAuthorityType(), rejectMap);
            }
        }
    }


    /**
     * Splits one source's rows, then drops the whole reject entry of any target that also has an
     * accept, before adding to the master maps. Example: one custom role accepts N for VIEW and
     * another rejects N for EDIT, so N keeps the VIEW accept and loses the EDIT reject.
     */
    private static void classifyByAuthorityValueMultiRole(List<AuthorityEntity> authorityEntityList,
                                                          Map<String, Set<AuthorityType>> acceptMaster,
                                                          Map<String, Set<AuthorityType>> rejectMaster) throws Exception {
        Map<String, Set<AuthorityType>> acceptMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(authorityEntityList, acceptMap, rejectMap);

        for (String authorityEntityId : acceptMap.keySet()) {
            rejectMap.remove(authorityEntityId);
        }

        CollectionUtil.addToSetMapAll(acceptMaster, acceptMap);
        CollectionUtil.addToSetMapAll(rejectMaster, rejectMap);
    }

    /**
     * Concatenates the target id, the entity kind and the type's integer. A null type leaves the
     * key with only the first two parts.
     */
    private static String combineAuthorityInfoAsKey(AuthorityEntity entity) {
        String key = entity.getAuthorityEntityId() + entity.getAuthorityEntityType();
        if (entity.getAuthorityType() != null) {
            key += entity.getAuthorityType().toInteger();
        }
        return key;
    }

    /**
     * Joins ids with commas and no spaces, in set order, for error messages. An empty set gives an
     * empty string.
     */
    private static String formatStringSet(Set<String> setId) {
        StringBuilder sb = new StringBuilder();
        boolean f = true;
        for (String each : setId) {
            if (f) {
                f = false;
            } else {
                sb.append(",");
            }
            sb.append(each);
        }
        return sb.toString();
    }

    /**
     * 条件中已有对id的in、notIn或eq限制时 不再追加可见id条件
     */
    private boolean needAddChildIdSet(QueryCondition query) {
        // Only the direct children of the top restriction are inspected, so an id restriction
        // nested deeper is not seen. A null restriction or one without children still gets ids
        // added, and so does an id restriction of another kind, such as neq.
        if (query.getRestriction() != null) {
            List<Restriction> restrictions = query.getRestriction().getChildRestrictions();
            if (restrictions == null || restrictions.isEmpty()) {
                return true;
            }
            for (Restriction restriction : restrictions) {
                if (ComparatorUtils.equals(restriction.getColumnName(), "id")) {
                    if (restriction instanceof InRestriction
                            || restriction instanceof NotInRestriction
                            || restriction instanceof EqRestriction) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false for an empty list and true only when every detail is REJECT, so a FAKE detail
     * makes it false.
     */
    private boolean totalReject(List<AuthorityDetail> authorityDetailList) {
        if (authorityDetailList.isEmpty()) {
            return false;
        }
        int count = 0;
        for (AuthorityDetail detail : authorityDetailList) {
            if (detail.getAuthorityValue() == AuthorityValue.REJECT) {
                count++;
            }
        }
        return (count == authorityDetailList.size());
    }

    //树形 结构加入的 条件
    Restriction createTreeRestriction(Set<String> findList, Set<String> remove, String firstColumnName) throws Exception {
        // For each accepted id, builds a term: inside its subtree (or equal to it) AND outside the
        // subtree of each rejected id that findAllParentId places under it. The terms are ORed,
        // and an empty findList gives null. Example: find A, remove B under A and X elsewhere,
        // giving not-in subtree B AND in subtree A, with X ignored.
        List<Restriction> list = new ArrayList<Restriction>();
        for (String item : findList) {
            List<Restriction> subList = new ArrayList<Restriction>();
            for (String rejectId : remove) {
                Set<String> parentIds = findAllParentId(rejectId);
                if (parentIds.contains(item)) {
                    SubQuery query = subQueryAllChildrenIdWithSelf(rejectId);
                    if (query != null) {
                        subList.add(RestrictionFactory.notInQuery(firstColumnName, query));
                    } else {
                        subList.add(RestrictionFactory.neq(firstColumnName, rejectId));

                    }
                }
            }
            SubQuery acceptQuery = subQueryAllChildrenIdWithSelf(item);
            if (acceptQuery != null) {
                subList.add(RestrictionFactory.inQuery(firstColumnName, acceptQuery));
            } else {
                subList.add(RestrictionFactory.eq(firstColumnName, item));
            }
            if (!subList.isEmpty()) {
                list.add(RestrictionFactory.and(subList));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return RestrictionFactory.or(list);
    }

    /**
     * Expands each found id to its node's getAllNodeIdSet, then removes the subtree of every
     * remove id inside that set. Ids must be keys of treeNodeMap; getAcceptAndRejectSet ensures
     * this by trimming first.
     */
    private Set<String> getSetByTreeNodeMap(Set<String> find, Set<String> remove,
                                            Map<String, AuthorityTreeNode> treeNodeMap) {
        Set<String> result = new HashSet<String>();
        for (String id : find) {
            Set<String> idSet = new HashSet<String>(treeNodeMap.get(id).getAllNodeIdSet());
            for (String rejectId : remove) {
                if (idSet.contains(rejectId)) {
                    Set<String> childrenIdSet = new HashSet<String>(treeNodeMap.get(rejectId).getAllNodeIdSet());
                    idSet.removeAll(childrenIdSet);
                }
            }
            result.addAll(idSet);
        }
        return result;
    }

    /**
     * Example: accept A and C, reject B, with B under A and C under B. The accept set becomes A's
     * subtree minus B's subtree, plus C's subtree, so C comes back. The reject set becomes B's
     * subtree minus C's subtree.
     */
    private LinkedList<Set<String>> getAcceptAndRejectSet(String roleId, RoleType type, final AuthorityType
            authorityType, Map<String, AuthorityTreeNode> treeNodeMap) throws Exception {
        //结果第一个为接受的id set 第二个为拒绝的id set
        LinkedList<Set<String>> result = new LinkedList<Set<String>>();
        // retainAll below changes only acceptSet and rejectSet, not the node map behind this key
        // view.
        Set<String> idSet = treeNodeMap.keySet();
        Set<String> acceptSet = new HashSet<String>();
        Set<String> rejectSet = new HashSet<String>();
        classifyAuthority(roleId, type, authorityType, acceptSet, rejectSet);
        //只保留树中存在的节点
        acceptSet.retainAll(idSet);
        rejectSet.retainAll(idSet);

        //展开到子孙节点 并去掉另一方设置的子树
        Set<String> accept = getSetByTreeNodeMap(acceptSet, rejectSet, treeNodeMap);
        Set<String> reject = getSetByTreeNodeMap(rejectSet, acceptSet, treeNodeMap);
        result.add(accept);
        result.add(reject);
        return result;
    }


    /**
     * Loads this role's rows for one type and entity kind and sorts their target ids into accept
     * and reject sets. Other values are ignored.
     */
    private void classifyAuthority(String roleId, RoleType roleType, AuthorityType authorityType, Set<String> acceptSet, Set<String> rejectSet) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType))
                .addRestriction(RestrictionFactory.eq("roleType", roleType));
        List<AuthorityEntity> authorityEntities = getSession().getAuthorityDAO().find(queryCondition);
        if (authorityEntities != null) {
            for (AuthorityEntity authorityEntity : authorityEntities) {
                AuthorityValue authorityValue = authorityEntity.getAuthority();
                if (authorityValue == AuthorityValue.ACCEPT) {
                    acceptSet.add(authorityEntity.getAuthorityEntityId());
                } else if (authorityValue == AuthorityValue.REJECT) {
                    rejectSet.add(authorityEntity.getAuthorityEntityId());
                }
            }
        }
    }

    /**
     * 生成排除用户拒绝项的notIn子查询条件 子查询为空时返回null
     */
    Restriction createUserRejectRestriction(String columnName, Class clazz, Restriction userRejectRestriction) {
        // The same column name is projected in the distinct subquery and used on the outer notIn.
        SubQuery userRoleRejectSubQuery = createDistinctSubQuery(columnName, clazz, userRejectRestriction);
        return userRoleRejectSubQuery != null ? RestrictionFactory.notInQuery(columnName, userRoleRejectSubQuery) : null;
    }
}
