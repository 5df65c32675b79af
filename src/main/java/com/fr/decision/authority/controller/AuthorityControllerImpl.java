/*
 * Stores and queries authority tree nodes (rows with an id, parentId and fullPath) together with
 * an optional extra record per node, and converts them to and from Authority objects. The expander
 * map, keyed by a node's expand type, supplies the DAO and converters for that extra record, so
 * every read fetches it after the node and every add or remove handles it alongside the node.
 * Incoming query conditions first pass through toAuthorityObjectEntityQueryCondition to rename
 * columns, then go to the node DAO, then through expand lookup and EntityConvertUtil. The
 * user-based queries build one id subquery of reachable nodes by OR-ing the accept restrictions of
 * the user's own grants, custom roles, department roles walked up their parent chain, and posts,
 * with the user's own reject restriction handed to each role handler in the base class.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpander;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Authority rows read or removed here are filtered by authorityEntityType equal to
 * getAuthorityEntityType(), so rows of other entity types stored in the same DAO are never
 * touched.
 */
public class AuthorityControllerImpl extends BaseAuthorityController<Authority> implements DefaultAuthorityController {

    /**
     * 默认没有扩展数据类型
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * Looked up by expand type each time an extra record is added, read, updated or removed; a
     * type with no entry makes those helpers silently do nothing or return null or an empty list.
     */
    private Map<Integer, AuthorityExpander> authorityExpanderMap;

    /**
     * The map is kept by reference, so entries put into it later by the caller are seen by later
     * lookups.
     */
    public AuthorityControllerImpl(ControllerSession session, Map<Integer, AuthorityExpander> authorityExpanderMap) {
        super(session);
        this.authorityExpanderMap = authorityExpanderMap;
    }

    /**
     * Returns 0, the value written into the authorityEntityType restriction in
     * classifyUserManagedEntryId and in both remove methods.
     */
    @Override
    public int getAuthorityEntityType() {
        return 0;
    }

    /**
     * Narrows the caller's condition to direct children via parentId, so grandchildren are not
     * returned; each child then gets its extra record through its own getById call rather than the
     * batched lookup used by find.
     */
    @Override
    public List<Authority>findChildren(String authorityId, final QueryCondition authorityCondition) throws Exception {
        List<AuthorityObjectEntity> authorityObjectEntityList = getSession().getAuthorityObjectDAO().find(
                toAuthorityObjectEntityQueryCondition(authorityCondition).addRestriction(RestrictionFactory.eq("parentId", authorityId))
        );
        List<Authority> resultList = CollectionUtil.map(authorityObjectEntityList, new CollectionUtil.MapIteratee<AuthorityObjectEntity, Authority>() {
            @Override
            public Authority convert(AuthorityObjectEntity item) throws Exception {
                BaseDataRecord expandDataRecord = getExpandDataRecord(item);
                return EntityConvertUtil.toAuthority(item, expandDataRecord);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} child authorities (authorityId={},condition={})",
                resultList.size(),
                authorityId,
                authorityCondition
        );
        return resultList;
    }

    /**
     * Uses an id-only projection, so no node objects or extra records are loaded; each projected
     * value is cast to String.
     */
    @Override
    public List<String>findChildrenId(String authorityId, final QueryCondition authorityCondition) throws Exception {
        List<Object> resultList = getSession().getAuthorityObjectDAO().findInProjection(
                toAuthorityObjectEntityQueryCondition(authorityCondition).addRestriction(RestrictionFactory.eq("parentId", authorityId)),
                new String[]{"id"}
        );
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<Object, String>() {
            @Override
            public String convert(Object item) throws Exception {
                return (String)item;
            }
        });
    }

    /**
     * Delegates to the base class helper, which supplies the descendant ids.
     */
    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        return getAllChildIdsByAuthorityId(authorityId);
    }

    /**
     * Same subquery as the next method except that the node itself is excluded (false flag).
     */
    @Override
    protected SubQuery subQueryAllChildrenId(String authorityId) throws Exception {
        return subQueryAllChildIdsByAuthorityId(authorityId, false);
    }

    /**
     * Includes the node itself, which lets callers such as createAllManagerChildrenSubQuery test
     * membership in a whole subtree with one inQuery.
     */
    @Override
    protected SubQuery subQueryAllChildrenIdWithSelf(String authorityId) throws Exception {
        return subQueryAllChildIdsByAuthorityId(authorityId, true);
    }

    /**
     * Reads only the parentId column; an unknown id gives an empty list and so null, as does a row
     * whose parentId is null.
     */
    @Override
    protected String findParentId(String authorityId) throws Exception {
        List<Object> list = getSession().getAuthorityObjectDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", authorityId)),new String[]{"parentId"});
        return !list.isEmpty() ?(String) list.get(0): null;
    }

    /**
     * Ancestors come from the node's stored fullPath, not from walking parentId links, so they are
     * only as correct as that path; an unknown id yields an empty set.
     */
    @Override
    public Set<String> findAllParentId(String authorityId) throws Exception {
        AuthorityObjectEntity entity= (AuthorityObjectEntity)(getSession().getAuthorityObjectDAO().getById(authorityId));
        return entity != null? getAllParentIdsByFullPath(entity.getFullPath()):new HashSet<String>();
    }

    /**
     * Costs two lookups: the node, then its parent by the node's parentId; when the node is
     * missing, null is passed on to the expand lookup, which returns null for a null entity.
     */
    @Override
    public Authority findParent(String authorityId) throws Exception {
        AuthorityObjectEntity entity = getAuthorityEntityById(authorityId);
        AuthorityObjectEntity parentEntity = entity == null ? null : getAuthorityEntityById(entity.getParentId());
        BaseDataRecord expandDataRecord = getExpandDataRecord(parentEntity);
        Authority authority = EntityConvertUtil.toAuthority(parentEntity, expandDataRecord);
        if(authority != null) {
            FineLoggerFactory.getLogger().debug("Found parent authority by id {}", authorityId);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find parent authority by id {}", authorityId);
        }
        return authority;
    }


    /**
     * 根据用户获取所有有权限的或有权限的子节点的节点
     *
     * @param userId        用户id
     * @param authorityType 权限类型
     * @param queryCondition 查询条件
     * @return 能查看到的节点 当前节点有权限返回当前节点 当前节点没权限 但是子节点有权限的时候返回 id 相同但是 authorityValue 为 reject 的节点 (把子节点截断)
     */
    @Override
    public List<Authority> findByUserWithFakeEntry(String userId, AuthorityType authorityType, QueryCondition queryCondition) throws Exception {
        // Renames columns first so the restrictions added below and the caller's own filters use
        // the same entity column names.
        queryCondition = toAuthorityObjectEntityQueryCondition(queryCondition);

        // Filled as a side effect of the next call with every node id accepted directly by the
        // user or any of the user's roles.
        Set<String> allAcceptEntryIds = new HashSet<String>();

        // A null subquery is treated as the user reaching no node at all, so neither accepted nor
        // fake nodes are returned.
        SubQuery subQuery = createManagedEntriesSubQuery(userId, authorityType, allAcceptEntryIds, false);
        if (subQuery == null) {
            return new ArrayList<Authority>();
        }
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // Taken from the condition before the inQuery below is added, and then given the opposite
        // notInQuery, so fake nodes carry the caller's filters but can never be reachable nodes
        // themselves.
        QueryCondition fakeQueryCondition = queryCondition.convertRestrictionColumnNames(new HashMap<String, String>());
        queryCondition.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        fakeQueryCondition.addRestriction(RestrictionFactory.notInQuery("id", subQuery));
        List<AuthorityObjectEntity> acceptEntries = getSession().getAuthorityObjectDAO()
                .find(queryCondition);

        // Every reachable node is tagged with a single ACCEPT detail; a LinkedList is used because
        // the fake nodes are appended afterwards.
        List<Authority> result = new LinkedList<Authority>(AuthorityObjectEntities2Authorities(acceptEntries, authorityType, AuthorityValue.ACCEPT));

        /***********获取虚拟节点************/
        //不能查看到的节点里 抽出已拥有的节点 和 未拥有的子节点
        List<AuthorityObjectEntity> entries = getSession().getAuthorityObjectDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("id", subQuery)).addRestriction(RestrictionFactory.in("id", allAcceptEntryIds)));

        //可接受的节点（假如有未获得权限的子节点）查找全部祖宗节点
        Set<String> allParentIds = new HashSet<String>();
        // The loop runs over nodes that are both reachable and directly accepted, collecting their
        // ancestors; a node already in the set is skipped because it was reached as an ancestor of
        // another node, whose ancestors include its own when the paths are consistent.
        for (AuthorityObjectEntity authority : entries) {
            if (!allParentIds.contains(authority.getId())) {
                allParentIds.addAll(findAllParentId(authority.getId()));
            }
        }
        /*******************/
        if (allParentIds.isEmpty()) {
            return result;
        }
        // Restricts fake candidates to the collected ancestors; combined with the notInQuery this
        // keeps ancestors the user cannot reach, e.g. an accept on C under A/B makes A and B fake
        // when neither is reachable.
        fakeQueryCondition.addRestriction(RestrictionFactory.in("id", allParentIds));
        List<AuthorityObjectEntity> fakeEntries = getSession().getAuthorityObjectDAO()
                .find(fakeQueryCondition);

        // Fake nodes are tagged REJECT so a tree can be drawn down to the accepted descendants
        // without granting the ancestors themselves.
        List<Authority> fakeAuthority = AuthorityObjectEntities2Authorities(fakeEntries, authorityType, AuthorityValue.REJECT);

        // Order of the result is all accepted nodes first, then all fake ancestors.
        result.addAll(fakeAuthority);
        return result;
    }

    /**
     * 根据用户获取所有有权限的节点（接受模式）
     *
     * @param userId         用户id
     * @param authorityType  权限类型
     * @param queryCondition 查询条件
     * @return 可接受的节点列表
     */
    @Override
    public List<Authority> findByUserWithoutFakeEntry(String userId, AuthorityType authorityType, QueryCondition queryCondition) throws Exception {
        queryCondition = toAuthorityObjectEntityQueryCondition(queryCondition);

        // The helper returns null when no subquery could be built, which is mapped to an empty
        // list below.
        queryCondition = createManagerEntryQueryCondition(userId,authorityType,queryCondition);
        if (queryCondition == null) {
            return new ArrayList<Authority>();
        }
        List<AuthorityObjectEntity> acceptEntries = getSession().getAuthorityObjectDAO().find(queryCondition);
        // All matched nodes are tagged ACCEPT; no fake ancestors are added, unlike
        // findByUserWithFakeEntry.
        List<Authority> result = AuthorityObjectEntities2Authorities(acceptEntries, authorityType, AuthorityValue.ACCEPT);
        FineLoggerFactory.getLogger().debug("Found {} child authorities (userId={},condition={})",
                result.size(),
                userId,
                queryCondition
        );
        return result;
    }


    /**
     * 根据用户获得可管理的节点的查询条件（仅可接受模式）
     *
     * @param managerUserId 管理员用户id
     * @param authorityType 权限类型
     * @param queryCondition 基础查询条件
     * @return 可接受节点的查询条件，没有可管理的节点时返回 null
     */
    @Override
    public QueryCondition createManagerEntryQueryCondition(String managerUserId, AuthorityType authorityType, QueryCondition queryCondition) throws Exception {
        // The accepted-id set is discarded here, and isModule false limits grants to nodes outside
        // the subtree rooted at "decision-management-root".
        SubQuery subQuery = createManagedEntriesSubQuery(managerUserId, authorityType, new HashSet<String>(), false);
        // addRestriction is applied to the caller's own condition object when one is given, so the
        // caller's condition is changed even though the return value is what should be used.
        queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
        if (subQuery != null) {
            return queryCondition.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        // Null, not an empty condition, signals that there is nothing to manage; callers must
        // check for it before querying.
        return null;
    }

    /**
     * 获取可管理的模块节点列表
     *
     * @param userId         用户id
     * @param authorityType  权限类型
     * @param queryCondition 基础查询条件
     * @return 模块节点列表
     */
    @Override
    public List<Authority> findManagerModulesByUser(String userId, AuthorityType authorityType, QueryCondition queryCondition) throws Exception {
        // isModule true keeps only grants on nodes inside the "decision-management-root" subtree,
        // the opposite filter to createManagerEntryQueryCondition.
        SubQuery subQuery = createManagedEntriesSubQuery(userId, authorityType, new HashSet<String>(), true);
        // Converted after the subquery is built; the inQuery below is then added to the converted
        // condition.
        queryCondition = toAuthorityObjectEntityQueryCondition(queryCondition);
        if (subQuery != null) {
            queryCondition.addRestriction(RestrictionFactory.inQuery("id", subQuery));
            List<AuthorityObjectEntity> acceptEntries = getSession().getAuthorityObjectDAO().find(queryCondition);
            List<Authority> acceptModules = AuthorityObjectEntities2Authorities(acceptEntries, authorityType, AuthorityValue.ACCEPT);
            FineLoggerFactory.getLogger().debug("Found {} child authorities (userId={},condition={})",
                    acceptModules.size(),
                    userId,
                    queryCondition
            );
            return acceptModules;
        }
        // An empty list, not null, when the user has no grants in that subtree.
        return new ArrayList<Authority>();
    }

    /**
     * 获取用户下可管理的某个节点下的所有子节点对应的查询条件
     *
     * @param managerUserId 用户id
     * @param authorityId   某个节点id
     * @return 所有可以获取的子节点查询条件
     */
    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception {
        // A node counts as a module when its fullPath starts with "decision-management-root"; a
        // missing node or an empty path leaves isModule false, so grants outside that subtree are
        // used.
        AuthorityObjectEntity entity = (AuthorityObjectEntity)(getSession().getAuthorityObjectDAO().getById(authorityId));
        boolean isModule = false;
        if (entity != null) {
            String fullPath = entity.getFullPath();
            isModule = StringUtils.isNotEmpty(fullPath) && fullPath.startsWith("decision-management-root");
        }
        // The authority type is fixed to AuthorizeAuthorityType.TYPE here regardless of any other
        // type.
        SubQuery entriesSubQuery = createManagedEntriesSubQuery(managerUserId, AuthorizeAuthorityType.TYPE, new HashSet<String>(), isModule);
        SubQuery subQuery = subQueryAllChildrenIdWithSelf(authorityId);
        // The result is the intersection of the nodes the manager reaches and the subtree of
        // authorityId including the node itself.
        if (entriesSubQuery != null && subQuery != null) {
            return createDistinctSubQuery("id", AuthorityObjectEntity.class, RestrictionFactory.and(
                    RestrictionFactory.inQuery("id", entriesSubQuery), RestrictionFactory.inQuery("id", subQuery)
            ));
        }
        // Null when either subquery is null, so callers must handle a missing result rather than
        // an empty one.
        return null;
    }

    @Override
    public long getEntryCount(QueryCondition condition) throws Exception {
        // Unlike the read methods, the condition is passed without column renaming, so it must
        // already use entity column names.
        return getSession().getAuthorityObjectDAO().count(condition);
    }


    @Override
    public void batchUpdateEntryCoverIcon(QueryCondition condition, Map<String, String> covers, Map<String, String> icons) throws Exception{
        Set<AuthorityObjectEntity> authorities = new HashSet<AuthorityObjectEntity>();
        // A null map is treated as empty, which also skips its lookup query entirely.
        covers = covers == null? new HashMap<String, String>(): covers;
        icons = icons == null? new HashMap<String, String>() : icons;
        if(!covers.isEmpty()){
            authorities.addAll(findAuthorityObjectEntitiesIn(condition, "coverId",covers.keySet()));
        }
        if(!icons.isEmpty()){
            authorities.addAll(findAuthorityObjectEntitiesIn(condition, "icon",icons.keySet()));
        }

        // Each field is replaced only when its current value is a key; e.g. covers {a→b}, a node
        // with coverId a and icon x not in icons ends with coverId b and icon x.
        for (AuthorityObjectEntity authority : authorities) {
            if(covers.containsKey(authority.getCoverId())) {
                authority.setCoverId(covers.get(authority.getCoverId()));
            }
            if(icons.containsKey(authority.getIcon())) {
                authority.setIcon(icons.get(authority.getIcon()));
            }
            getSession().getAuthorityObjectDAO().update(authority);
        }
    }


    /**
     * 获取某人管理的权限所达到的节点的子查询
     * @param managerUserId     管理员用户id
     * @param authorityType     权限类型
     * @param allAcceptEntryIds  递归下来的接受节点（其全部子孙节点将会被获取）
     * @param isModule           节点在模块下
     */
    private SubQuery createManagedEntriesSubQuery(String managerUserId, AuthorityType authorityType, Set<String> allAcceptEntryIds, boolean isModule) throws Exception{
        // classifyUserRole in the base class fills these three sets from the user's role
        // memberships.
        Set<String> customRoleIds = new HashSet<String>();
        Set<String> depRoleIds = new HashSet<String>();
        Set<String> postIds = new HashSet<String>();

        classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);

        List<Restriction> orRestrictions = new ArrayList<Restriction>();

        // Index 0 of the returned list is the user's accept restriction and index 1 the reject
        // restriction, an order fixed by createEntryAcceptAndRejectRestriction.
        LinkedList<Restriction> userRoleRestrictions = createEntryAcceptAndRejectRestriction(managerUserId, RoleType.USER, authorityType, allAcceptEntryIds, isModule);
        Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0);
        // The user's reject restriction is wrapped once and handed to every custom, department and
        // post handler below.
        Restriction userRoleRejectRestriction = createUserRejectRestriction("id", AuthorityObjectEntity.class, userRoleRestrictions.get(1));
        // Only a non-null accept restriction is collected; a null one would otherwise end up
        // inside the OR.
        if(userRoleAcceptRestriction != null) {
            orRestrictions.add(userRoleAcceptRestriction);
        }

        for (String customRoleId : customRoleIds) {
            LinkedList<Restriction> customRoleRestrictions = createEntryAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM, authorityType, allAcceptEntryIds, isModule);
            dealWithCustomRole(customRoleRestrictions, userRoleRejectRestriction, orRestrictions, "id", AuthorityObjectEntity.class);
        }

        // Each department role is evaluated at its own level and then at each ancestor department
        // role until getParentIdByDepRoleId returns null, so the parent chain must end rather than
        // loop.
        for (String depRoleId : depRoleIds) {

            // Shared by all levels of one chain so the handler can collect reject subqueries from
            // lower levels, and reset for the next department role.
            List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<SubQuery>();
            do {
                LinkedList<Restriction> depRoleRestrictions = createEntryAcceptAndRejectRestriction(depRoleId, RoleType.DEP, authorityType, allAcceptEntryIds, isModule);
                dealWithDepRole(depRoleRestrictions, userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions, "id", AuthorityObjectEntity.class);
                // Reassigning the loop variable only moves up this chain; the iteration over
                // depRoleIds is unaffected.
                depRoleId = getParentIdByDepRoleId(depRoleId);
            } while (depRoleId != null);
        }

        for (String postId : postIds) {
            LinkedList<Restriction> postRestrictions = createEntryAcceptAndRejectRestriction(postId, RoleType.POST, authorityType, allAcceptEntryIds, isModule);
            dealWithPost(postRestrictions, userRoleRejectRestriction, orRestrictions, "id", AuthorityObjectEntity.class);
        }

        // All collected accept restrictions are OR-ed; with none collected a null restriction is
        // passed on, and the base class decides what subquery that yields.
        return createDistinctSubQuery("id", AuthorityObjectEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }


    /**
     * 获取某些角色允许或拒绝的权限的查询接受和拒绝子查询列表（获取同一角色接受的权限子查询和拒绝的权限子查询）
     * @param id  角色id
     * @param roleType     角色类型
     * @param authorityType  权限类型
     * @param allAcceptEntryIds 递归下来的所有接受节点对应的id集合
     * @param isModule          是否指定查询模块下的或指定权限过滤其他权限的子节点
     * @return 接受查询和拒绝查询的查询子列表（在同一角色下的接受查询和拒绝查询）
     */
    private LinkedList<Restriction> createEntryAcceptAndRejectRestriction(String id, RoleType roleType, AuthorityType authorityType, Set<String> allAcceptEntryIds, boolean isModule) throws Exception{
        // Both sets are fresh for each role id, so accept and reject decisions of different roles
        // never mix at this level.
        Set<String> acceptEntryIdSet = new HashSet<String>();
        Set<String> rejectEntryIdSet = new HashSet<String>();

        classifyUserManagedEntryId(id, roleType, authorityType, acceptEntryIdSet, rejectEntryIdSet, isModule);
        // Accepted ids of every role are also collected into the caller's shared set, which
        // findByUserWithFakeEntry later uses.
        allAcceptEntryIds.addAll(acceptEntryIdSet);

        LinkedList<Restriction> restrictions = new LinkedList<Restriction>();
        // Index 0 is built from accepted ids with rejected ids as exclusions and index 1 the
        // reverse; callers read by position, so this order must not change.
        restrictions.add(createTreeRestriction(acceptEntryIdSet, rejectEntryIdSet, "id"));
        restrictions.add(createTreeRestriction(rejectEntryIdSet, acceptEntryIdSet, "id"));
        return restrictions;
    }


    private void classifyUserManagedEntryId(String id, RoleType roleType, AuthorityType authorityType, Set<String> acceptEntryIdSet, Set<String> rejectEntryIdSet, boolean isModule) throws Exception{
        // Selects the grant rows of one role id, role type and authority type for this
        // controller's entity type.
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType))
                .addRestriction(RestrictionFactory.eq("roleType", roleType));
        // Module mode keeps grants on nodes inside the "decision-management-root" subtree
        // including the root, otherwise keeps only grants outside it; the subquery is rebuilt on
        // every call.
        Restriction moduleRestriction = isModule? RestrictionFactory.inQuery("authorityEntityId", subQueryAllChildrenIdWithSelf("decision-management-root"))
                : RestrictionFactory.notInQuery("authorityEntityId", subQueryAllChildrenIdWithSelf("decision-management-root"));
        queryCondition.addRestriction(moduleRestriction);

        List<AuthorityEntity> roleAuthorityList = getSession().getAuthorityDAO().find(queryCondition);
        if (roleAuthorityList != null) {
            for (AuthorityEntity entity : roleAuthorityList) {
                AuthorityValue authorityValue = entity.getAuthority();
                // Despite its name, roleId holds the granted node id, which is what goes into the
                // accept or reject set.
                String roleId = entity.getAuthorityEntityId();

                // Rows whose value is neither ACCEPT nor REJECT are ignored.
                if (authorityValue == AuthorityValue.ACCEPT) {
                    acceptEntryIdSet.add(roleId);
                }
                if (authorityValue == AuthorityValue.REJECT) {
                    rejectEntryIdSet.add(roleId);
                }
            }
        }
    }


    @Override
    public void add(Authority record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("Authority could not be null");
        }

        // A missing or invalid id, as judged by the base class isValidString, is replaced with a
        // generated UUID.
        if (!isValidString(record.getId())) {
            String id = UUIDUtil.generate();
            record.setId(id);
        }

        // Expand type 3 with no parent is placed under "decision-directory-root", and expand type
        // 4 below under "decision-reportlet-root".
        if(record.getExpandType() == 3 && record.getParentId() == null){
            record.setParentId("decision-directory-root");
        }

        if(record.getExpandType() == 4 && record.getParentId() == null){
            record.setParentId("decision-reportlet-root");
        }

        // Runs after the parent defaults are applied, so it sees the final parentId.
        initAuthorityFullPath(record);

        // The entity is built before the expand id is generated, which is why the new expand id is
        // also set directly on the entity below.
        AuthorityObjectEntity authorityObjectEntity = EntityConvertUtil.toAuthorityObjectEntity(record);

        int expandType = record.getExpandType();
        BaseDataRecord expandRecord = record.getExpandDataRecord();
        boolean needInsertExpandRecord = false;
        // A new extra record is created only for a non-default type with a record whose id is null
        // or empty; a record that already has an id is not inserted here.
        if (expandType != DEFAULT_TYPE && expandRecord != null &&
                (expandRecord.getId() == null || expandRecord.getId().length() == 0)) {
            String expandId = UUIDUtil.generate();
            expandRecord.setId(expandId);
            authorityObjectEntity.setExpandId(expandId);
            needInsertExpandRecord = true;
        }
        // The extra record is written before the node; with no expander for the type nothing is
        // written, but the entity still keeps the new expand id.
        if (needInsertExpandRecord) {
            addExpandDataRecord(expandRecord, expandType);
        }
        getSession().getAuthorityObjectDAO().add(authorityObjectEntity);

        FineLoggerFactory.getLogger().info("Added authority {}", record);
    }



    @Override
    public Authority getById(String id) throws Exception {
        // A null entity leads to a null extra record via getExpandDataRecord.
        AuthorityObjectEntity authorityObjectEntity = getAuthorityEntityById(id);
        BaseDataRecord expandDataRecord = getExpandDataRecord(authorityObjectEntity);
        Authority authority = EntityConvertUtil.toAuthority(authorityObjectEntity, expandDataRecord);
        if(authority != null) {
            FineLoggerFactory.getLogger().debug("Found authority by id (id={})", id);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find authority by id (id={})", id);
        }
        return authority;
    }

    @Override
    public void update(Authority record) throws Exception {
        // Writes only the node row; extra records are changed through updateExpandData, and
        // fullPath is not recomputed here.
        getSession().getAuthorityObjectDAO().update(EntityConvertUtil.toAuthorityObjectEntity(record));
        FineLoggerFactory.getLogger().info("Updated authority {}", record);
    }

    @Override
    public void remove(String id) throws Exception {
        // An unknown id returns quietly without touching any table.
        AuthorityObjectEntity authorityObjectEntity = getAuthorityEntityById(id);
        if (authorityObjectEntity == null) {
            return;
        }
        String expandId = authorityObjectEntity.getExpandId();
        int expandType = authorityObjectEntity.getExpandType();
        // Order of deletion is the extra record, then the node, then every authority row that
        // grants on this node for this entity type.
        if (expandId != null && expandType != DEFAULT_TYPE) {
            removeExpandDataRecordById(expandId, expandType);
        }
        getSession().getAuthorityObjectDAO().remove(id);
        getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("authorityEntityId", id))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        FineLoggerFactory.getLogger().info("Removed authority by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // Removes only the matched nodes, not their descendants; removeRecursive is the variant
        // that also removes children.
        List<AuthorityObjectEntity> authorityObjectEntityList = getSession().getAuthorityObjectDAO().find(
                toAuthorityObjectEntityQueryCondition(queryCondition)
        );
        Set<String> authorityObjectEntityIdSet = CollectionUtil.mapToSet(
                authorityObjectEntityList, new CollectionUtil.SafeMapIteratee<AuthorityObjectEntity, String>() {
                    @Override
                    public String convert(AuthorityObjectEntity item) {
                        return item.getId();
                    }
                }
        );

        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        // Extra record ids are grouped by expand type so each type is removed with one query
        // through its own expander.
        getExpandDataRecordIdMap(authorityObjectEntityList, expandDataRecordIdMap);
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            removeExpandDataRecordById(entry.getValue(), entry.getKey());
        }
        getSession().getAuthorityObjectDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", authorityObjectEntityIdSet)));
        getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("authorityEntityId", authorityObjectEntityIdSet))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        FineLoggerFactory.getLogger().info("Removed authority by query condition (condition={})", queryCondition);
    }

    @Override
    public void removeRecursive(QueryCondition queryCondition) throws Exception {
        // Starts from the matched nodes and collects them plus all descendants, with their extra
        // record ids, before anything is deleted.
        List<AuthorityObjectEntity> authorityObjectEntityList = getSession().getAuthorityObjectDAO().find(
               toAuthorityObjectEntityQueryCondition(queryCondition)
        );

        Set<String> authorityObjectEntityIdSet = new HashSet<String>();
        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        findChildrenRecursive(authorityObjectEntityList, authorityObjectEntityIdSet, expandDataRecordIdMap);
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            removeExpandDataRecordById(entry.getValue(), entry.getKey());
        }
        // Nodes and their grant rows are removed with one IN query each, after the extra records.
        getSession().getAuthorityObjectDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", authorityObjectEntityIdSet)));
        getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("authorityEntityId", authorityObjectEntityIdSet))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        FineLoggerFactory.getLogger().info("Recursively removed authority by query condition (condition={})", queryCondition);
    }

    @Override
    public List<Authority> find(QueryCondition queryCondition) throws Exception {
        // Unlike findChildren, extra records are fetched in one query per expand type rather than
        // once per node.
        List<AuthorityObjectEntity> authorityObjectEntityList = getSession().getAuthorityObjectDAO().find(
                toAuthorityObjectEntityQueryCondition(queryCondition)
        );
        List<Authority> resultList = convertToAuthorityList(authorityObjectEntityList);
        FineLoggerFactory.getLogger().debug("Found {} authorities by query condition (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Authority findOne(QueryCondition queryCondition) throws Exception {
        // The single entity, possibly null, goes through the same expand lookup and conversion as
        // getById.
        AuthorityObjectEntity authorityObjectEntity = (AuthorityObjectEntity) getSession().getAuthorityObjectDAO().findOne(
                toAuthorityObjectEntityQueryCondition(queryCondition)
        );
        BaseDataRecord expandDataRecord = getExpandDataRecord(authorityObjectEntity);
        Authority authority = EntityConvertUtil.toAuthority(authorityObjectEntity, expandDataRecord);

        if(authority != null) {
            FineLoggerFactory.getLogger().debug("Found authority by condition {}", queryCondition);
        }else {
            FineLoggerFactory.getLogger().debug("Could not find authority by condition {}", queryCondition);
        }
        return authority;
    }

    @Override
    public DataList<Authority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The total count is taken from the DAO result unchanged, while the page list is converted
        // like find.
        DataList<AuthorityObjectEntity> authorityObjectEntityDataList = getSession().getAuthorityObjectDAO().findWithTotalCount(
                toAuthorityObjectEntityQueryCondition(queryCondition)
        );
        List<Authority> resultList = convertToAuthorityList(authorityObjectEntityDataList.getList());
        FineLoggerFactory.getLogger().debug("Found {} authorities by query condition (condition={}) total count {}",
                resultList.size(),
                queryCondition,
                authorityObjectEntityDataList.getTotalCount()
        );
        return new DataList<Authority>().list(resultList).totalCount(authorityObjectEntityDataList.getTotalCount());
    }


    @Override
    public List<Authority> findAuthorityTree(final QueryCondition queryCondition) throws Exception {
        // Returns the matched nodes plus every ancestor not already matched, e.g. matching only C
        // under B under root A fetches B, then A, stopping at A's null parentId.
        List<Authority> authorityList = find(queryCondition);
        Map<String, Authority> authorityMap = CollectionUtil.convertToMap(authorityList, new CollectionUtil.SafeMapIteratee<Authority, String>() {
            @Override
            public String convert(Authority item) {
                return item.getId();
            }
        });

        // Each node walks upward only until it meets an ancestor already in the map, so shared
        // ancestors are fetched once.
        for (Authority authority : authorityList) {
            findParentAuthority(authority, authorityMap);
        }
        List<Authority> resultList = new ArrayList<Authority>(authorityMap.values());
        FineLoggerFactory.getLogger().debug("Found {} authority tree items by query condition (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception {
        AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            assertExpandDataRecordTypeCorrect(expandRecord, expander.getDataRecordClass());
            expander.getExpandDataDAO().update(expander.convertToDataEntity(expandRecord));
            FineLoggerFactory.getLogger().info("Updated expand authority record {} in type {} with {}",
                    expander.getDataRecordClass().getName(),
                    expandType,
                    expandRecord
            );
        }
    }

    @Override
    public void clearUserAuthorityOfExpandType(String userId, int expandType) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", DEFAULT_TYPE))
                .addRestriction(
                        RestrictionFactory.inQuery("authorityEntityId", getQueryOfObjectEntityByExpandType(expandType))
                )
        );
    }

    @Override
    public void clearCustomAuthorityOfExpandType(String customId, int expandType) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", customId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", DEFAULT_TYPE))
                .addRestriction(
                        RestrictionFactory.inQuery("authorityEntityId", getQueryOfObjectEntityByExpandType(expandType))
                )
        );
    }

    @Override
    public void clearDepAuthorityOfExpandType(String departmentId, String postId, int expandType) throws Exception {
        if(departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        String depRoleId = depRoleEntityList.get(0).getId();
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", 0))
                .addRestriction(RestrictionFactory.inQuery("authorityEntityId", getQueryOfObjectEntityByExpandType(expandType)));
        // Grants of the department role and, through the subquery, of its child department roles
        // are removed together; with a null subquery only that one role's grants go.
        SubQuery subQuery = subQueryAllChildIdsByDepRoleId(depRoleId, true);
        if (subQuery != null) {
            queryCondition.addRestriction(RestrictionFactory.inQuery("roleId", subQuery));
        } else {
            queryCondition.addRestriction(RestrictionFactory.eq("roleId", depRoleId));
        }
        getSession().getAuthorityDAO().remove(queryCondition);
    }

    /**
     * A null condition becomes a fresh empty one, so callers can always add restrictions to the
     * returned value.
     */
    private QueryCondition toAuthorityObjectEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.AUTHORITY_MAPPER.getMap())
                : QueryFactory.create();
    }

    private AuthorityObjectEntity getAuthorityEntityById(String authorityId) throws Exception{
        return (AuthorityObjectEntity) getSession().getAuthorityObjectDAO().getById(authorityId);
    }

    /**
     * Throws on a null argument or when the record's class is not exactly the expected class.
     */
    private void assertExpandDataRecordTypeCorrect(BaseDataRecord expandRecord, Class cls) throws Exception {
        if (cls == null || expandRecord == null) {
            throw new IllegalArgumentException("Argument could not be null");
        }
        if (!cls.equals(expandRecord.getClass())) {
            throw new IllegalArgumentException("Type of `expandRecord` does not match type `cls`");
        }
    }

    /**
     * Same exact-class check for entities read back from an expander's DAO.
     */
    private void assertExpandEntityTypeCorrect(BaseEntity expandEntity, Class cls) throws Exception {
        if (cls == null || expandEntity == null) {
            throw new IllegalArgumentException("Argument could not be null");
        }
        if (!cls.equals(expandEntity.getClass())) {
            throw new IllegalArgumentException("Type of `expandRecord` does not match type `cls`");
        }
    }

    /**
     * With no expander for the type the record is silently not stored.
     */
    private void addExpandDataRecord(BaseDataRecord expandRecord, int expandType) throws Exception{
        AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            assertExpandDataRecordTypeCorrect(expandRecord, expander.getDataRecordClass());
            expander.getExpandDataDAO().add(expander.convertToDataEntity(expandRecord));
        }
    }

    /**
     * Returns null when the type has no expander.
     */
    private BaseDataRecord getExpandDataRecordById(String expandId, int expandType) throws Exception{
        AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            return expander.convertToDataRecord((BaseEntity) expander.getExpandDataDAO().getById(expandId));
        }
        return null;
    }

    /**
     * One IN query per call; each entity is checked against the expander's entity class before
     * conversion, and an unknown type yields an empty list.
     */
    private List<BaseDataRecord> findExpandDataRecordByIdSet(Set<String> expandIdSet, int expandType) throws Exception{
        final AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            List<BaseEntity> baseEntityList = expander.getExpandDataDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", expandIdSet)));
            return CollectionUtil.map(baseEntityList, new CollectionUtil.MapIteratee<BaseEntity, BaseDataRecord>() {
                @Override
                public BaseDataRecord convert(BaseEntity item) throws Exception {
                    assertExpandEntityTypeCorrect(item, expander.getEntityClass());
                    return expander.convertToDataRecord(item);
                }
            });
        }
        return new ArrayList<BaseDataRecord>();
    }

    /**
     * Single-id removal used by remove(String); an unknown type removes nothing.
     */
    private void removeExpandDataRecordById(String expandId, int expandType) throws Exception{
        AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            expander.getExpandDataDAO().remove(expandId);
        }
    }

    /**
     * Set-based removal used by the bulk removes, one query per expand type.
     */
    private void removeExpandDataRecordById(Set<String> expandIdSet, int expandType) throws Exception{
        AuthorityExpander expander = authorityExpanderMap.get(expandType);
        if (expander != null) {
            expander.getExpandDataDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", expandIdSet)));
        }
    }

    /**
     * Adds to outMap rather than replacing it, so repeated calls merge; e.g. (type 2, id x), (2,
     * y), (0, z), (3, null) give {2: {x, y}}.
     */
    private void getExpandDataRecordIdMap(List<AuthorityObjectEntity> authorityObjectEntityList, Map<Integer, Set<String>> outMap) {
        for (AuthorityObjectEntity entity : authorityObjectEntityList) {
            int expandType = entity.getExpandType();
            if (expandType != DEFAULT_TYPE && entity.getExpandId() != null) {
                Set<String> dataRecordIdList = outMap.get(expandType);
                if (dataRecordIdList == null) {
                    dataRecordIdList = new HashSet<String>();
                    outMap.put(expandType, dataRecordIdList);
                }
                dataRecordIdList.add(entity.getExpandId());
            }
        }
    }

    /**
     * Produces, per expand type, the fetched records keyed by their own id so conversion can look
     * them up by a node's expand id.
     */
    private Map<Integer, Map<String, BaseDataRecord>> findExpandDataRecordByType(Map<Integer, Set<String>> expandDataRecordIdMap) throws Exception{
        Map<Integer, Map<String, BaseDataRecord>> map = new HashMap<Integer, Map<String, BaseDataRecord>>();
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            List<BaseDataRecord> baseDataRecordList = findExpandDataRecordByIdSet(entry.getValue(), entry.getKey());
            map.put(entry.getKey(), CollectionUtil.convertToMap(baseDataRecordList, new CollectionUtil.SafeMapIteratee<BaseDataRecord, String>() {
                @Override
                public String convert(BaseDataRecord item) {
                    return item.getId();
                }
            }));
        }
        return map;
    }

    /**
     * Null for a null entity, a null expand id or the default type; otherwise one DAO lookup.
     */
    private BaseDataRecord getExpandDataRecord(AuthorityObjectEntity authorityObjectEntity) throws Exception{
        if(authorityObjectEntity != null) {
            String expandId = authorityObjectEntity.getExpandId();
            int expandType = authorityObjectEntity.getExpandType();
            if (expandId != null && expandType != DEFAULT_TYPE) {
                return getExpandDataRecordById(expandId, expandType);
            }
        }
        return null;
    }

    /**
     * Recursion stops at a null parentId, at an ancestor already in the map, or when findParent
     * finds nothing.
     */
    private void findParentAuthority(Authority authority, Map<String, Authority> authorityMap) throws Exception{
        String pid  = authority.getParentId();
        if (pid != null && !authorityMap.containsKey(pid)) {
            Authority parent = findParent(authority.getId());
            if (parent != null) {
                authorityMap.put(parent.getId(), parent);
                findParentAuthority(parent, authorityMap);
            }
        }
    }


    /**
     * Two phases: gather expand ids by type and fetch them in batches, then attach each node's
     * record by type and id, leaving null where none was found.
     */
    private List<Authority> convertToAuthorityList(List<AuthorityObjectEntity> authorityObjectEntityList) throws Exception{
        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        getExpandDataRecordIdMap(authorityObjectEntityList, expandDataRecordIdMap);
        final Map<Integer, Map<String, BaseDataRecord>> expandDataRecordMap = findExpandDataRecordByType(expandDataRecordIdMap);
        return CollectionUtil.map(authorityObjectEntityList, new CollectionUtil.MapIteratee<AuthorityObjectEntity, Authority>() {
            @Override
            public Authority convert(AuthorityObjectEntity item) throws Exception {
                int expandType = item.getExpandType();
                String expandId = item.getExpandId();
                BaseDataRecord dataRecord = null;
                Map<String, BaseDataRecord> dataRecordMap = expandDataRecordMap.get(expandType);
                if (dataRecordMap != null) {
                    dataRecord = dataRecordMap.get(expandId);
                }
                return EntityConvertUtil.toAuthority(item, dataRecord);
            }
        });
    }

    /**
     * Walks the tree one level per call with one query per level, so the depth of recursion equals
     * the tree depth and parentId links must not form a cycle.
     */
    private void findChildrenRecursive(List<AuthorityObjectEntity> authorityObjectEntityList, Set<String> outEntityIdSet, Map<Integer, Set<String>> outExpandIdMap) throws Exception{
        Set<String> authorityObjectEntityIdSet = CollectionUtil.mapToSet(
                authorityObjectEntityList, new CollectionUtil.SafeMapIteratee<AuthorityObjectEntity, String>() {
                    @Override
                    public String convert(AuthorityObjectEntity item) {
                        return item.getId();
                    }
                }
        );
        outEntityIdSet.addAll(authorityObjectEntityIdSet);
        getExpandDataRecordIdMap(authorityObjectEntityList, outExpandIdMap);

        List<AuthorityObjectEntity> childAuthorityObjectEntityList = getSession().getAuthorityObjectDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.in("parentId", authorityObjectEntityIdSet)));
        if (childAuthorityObjectEntityList.size() > 0) {
            findChildrenRecursive(childAuthorityObjectEntityList, outEntityIdSet, outExpandIdMap);
        }
    }



    /**
     * Selects the ids of nodes with the given expand type; the clear methods use it to limit grant
     * removal to those nodes.
     */
    private SubQuery getQueryOfObjectEntityByExpandType(int expandType){
        SubQuery entityQuery = new SubQuery();
        entityQuery.setEntityClass(AuthorityObjectEntity.class);
        entityQuery.setColumn(new DataColumn("id"));
        entityQuery.setRestriction(RestrictionFactory.eq("expandType", expandType));
        return entityQuery;
    }

    /**
     * Each node gets a one-element detail list with the given type and value, replacing whatever
     * list conversion produced; null or empty input returns a new empty list.
     */
    private List<Authority> AuthorityObjectEntities2Authorities(List<AuthorityObjectEntity> authorityObjectEntityList, final AuthorityType authorityType, final AuthorityValue authorityValue) throws Exception {
        if(authorityObjectEntityList == null || authorityObjectEntityList.isEmpty()){
            return new ArrayList<Authority>();
        }
        return CollectionUtil.map(authorityObjectEntityList, new CollectionUtil.MapIteratee<AuthorityObjectEntity, Authority>() {
            @Override
            public Authority convert(AuthorityObjectEntity item) throws Exception {
                BaseDataRecord expandDataRecord = getExpandDataRecord(item);
                Authority authority = EntityConvertUtil.toAuthority(item, expandDataRecord);
                List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
                details.add(new AuthorityDetail().authorityType(authorityType).authorityValue(authorityValue));
                authority.setAuthorityDetailList(details);
                return authority;
            }
        });
    }

    /**
     * Looks up values in chunks of 500 to keep IN lists bounded, e.g. 1200 keys run three queries
     * of 500, 500 and 200.
     */
    private List<AuthorityObjectEntity> findAuthorityObjectEntitiesIn(QueryCondition condition, String column,
                                                                      Set<String> params) throws Exception{
        condition = toAuthorityObjectEntityQueryCondition(condition);
        List<AuthorityObjectEntity> result = new ArrayList<AuthorityObjectEntity>();
        for (Set<String> paramSet : CollectionUtil.splitSet(params, 500)) {
            Restriction in = RestrictionFactory.in(column, paramSet);
            // The same condition object is reused for every chunk, so each IN is removed from the
            // root restriction's children after its query; otherwise the chunks would stack and
            // match nothing.
            condition.addRestriction(in);
            result.addAll(getSession().getAuthorityObjectDAO().find(condition));
            condition.getRestriction().getChildRestrictions().remove(in);
        }
        return result;
    }

}
