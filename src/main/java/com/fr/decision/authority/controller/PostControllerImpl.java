/*
 * Stores, edits and looks up posts and their links to departments. A post joins a department
 * through a department-role row that holds both ids, and users reach posts through DEP-type
 * user-role rows that point at those department-role rows. Lookups by department or user first
 * gather post ids from department-role rows, then query the post table with the caller's
 * condition, whose column names are first rewritten through the post mapper. Deletes run in a
 * fixed order: authority and user links hanging off the post's department roles, then the
 * department roles, then authority rows granted to the post itself, and the post row last.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Authority controller for Post
 */
public class PostControllerImpl extends AbstractController<Post> implements PostController {

    /**
     * All DAOs and the authority controller used below are reached through this session, held by
     * the base class.
     */
    public PostControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * Answers with one findOne over posts matching postCondition whose id lies in the department's
     * post ids, so the department's links are never loaded into memory.
     */
    @Override
    public boolean hasChildren(String departmentId, QueryCondition postCondition) throws Exception {
        // Selects the distinct post ids of department-role rows in this department, leaving out
        // rows whose post id is the empty string.
        SubQuery subQuery = createDistinctSubQuery("postId", DepRoleEntity.class,
                RestrictionFactory.and(RestrictionFactory.eq("departmentId", departmentId),
                        RestrictionFactory.neq("postId", "")));
        PostEntity postEntity = getSession().getPostDAO().findOne(
                toPostEntityQueryCondition(postCondition)
                        .addRestriction(RestrictionFactory.inQuery("id", subQuery)));
        return postEntity != null;
    }

    @Override
    public List<Post> findByDepartment(String departmentId, QueryCondition postCondition) throws Exception {
        // Loads every department-role row of the department that has a non-empty post id; the post
        // query then applies postCondition on top of those ids.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.neq("postId", "")));
        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);
        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);
        FineLoggerFactory.getLogger().debug("Found {} posts by department (departmentId={},condition={})",
                resultList.size(), departmentId, postCondition);
        return resultList;
    }

    @Override
    public List<Post> findByUser(String userId, QueryCondition postCondition) throws Exception {
        /**
         * get list of depRoleIds belongs to given userId
         */
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
        // Only DEP-type links are read, and their role ids are ids of department-role rows, which
        // are looked up next to reach the posts.
        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList,
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {

                    @Override
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                });

        /**
         * get list of Post given by postId
         */
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", roleIdSet)));
        // Department-role rows with a null post id are dropped here, so a user linked to a
        // department without a post adds no post to the result.
        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);
        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);

        FineLoggerFactory.getLogger().debug("Found {} posts by user (userId={},condition={})",
                resultList.size(), userId, postCondition);
        return resultList;
    }

    @Override
    public List<Post> findByAuthority(String entityId, QueryCondition condition) throws Exception {
        return findByAuthority(entityId, null, condition);
    }

    /**
     * Returns an empty list at once for a null or empty entityId. Otherwise it hands an empty id
     * set and an empty detail map to calculationRoleAuthorityDetail for the POST role type, then
     * reads them back as the accepted post ids and the details for each post.
     */
    @Override
    public List<Post> findByAuthority(String entityId, Class<? extends BaseAuthority> externalClass, QueryCondition condition) throws Exception {
        List<Post> result = new ArrayList<Post>();
        if (StringUtils.isEmpty(entityId)) {
            return result;
        }
        // Converted before findIn, so that the caller's column names match the post entity's
        // columns.
        condition = toPostEntityQueryCondition(condition);
        Set<String> acceptPostIds = new HashSet<String>();
        // Store all authority details
        Map<String, List<AuthorityDetail>> roleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
        // externalClass is null when the call comes through the two-argument overload.
        int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(externalClass);
        calculationRoleAuthorityDetail(entityId, externalClass, authorityEntityType, RoleType.POST,
                acceptPostIds, new HashSet<String>(), roleAuthorityDetailMap, new HashMap<>());

        // Posts with no entry in the detail map get an empty detail list, never null.
        for (Post post : findIn("id", acceptPostIds, condition)) {
            // Add all authority detail
            post.setAuthorityDetailList(
                    roleAuthorityDetailMap.containsKey(post.getId()) ?
                            roleAuthorityDetailMap.get(post.getId()) :
                            new ArrayList<AuthorityDetail>()
            );
            result.add(post);
        }

        return result;
    }

    @Override
    public void addPostToDepartment(String postId, String departmentId) throws Exception {
        // Creation of the link row, including its full path, is left to the inherited addDepRole.
        addDepRole(new DepRole()
                .departmentId(departmentId)
                .postId(postId)
        );
    }

    @Override
    public void removePostFromDepartment(String postId, String departmentId) throws Exception {
        // Both ids are checked before any query is built; a null in either throws
        // IllegalArgumentException and nothing is removed.
        if (postId == null) {
            throw new IllegalArgumentException("postId should not be null");
        }
        if (departmentId == null) {
            throw new IllegalArgumentException("departmentId should not be null");
        }

        //find associate depRoleId
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId)));
        //remove it
        if (depRoleEntityList.size() != 0) {
            // Only the first matching link row is passed to removeDepRole; if none matches,
            // nothing happens.
            removeDepRole(depRoleEntityList.get(0).getId());
        }
    }

    @Override
    public void add(Post record) throws Exception {
        add(record, null);
    }

    @Override
    public void add(Post record, String departmentId) throws Exception {
        // A null record throws before any id or alias is set.
        if (record == null) {
            throw new IllegalArgumentException("Post could not be null");
        }

        String id = record.getId();
        // When the id fails isValidString, a new UUID is generated and written back into the
        // record, so the caller sees it and the department link below uses the same id.
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }

        // Add alias
        record.setAlias(AliasUtils.getAlias(record.getName()));

        getSession().getPostDAO().add(
                EntityConvertUtil.toPostEntity(record));

        if (departmentId != null) {
            DepartmentEntity entity = (DepartmentEntity) getSession().getDepartmentDAO()
                    .getById(departmentId);
            // The link's full path is the department's own path joined to its id with "-_-". For
            // department d2 whose full path is "d1", this gives "d1-_-d2"; if the department is
            // missing or its path is empty, it is just "d2".
            String fullPath = entity != null ? entity.getFullPath() : "";
            fullPath = StringUtils.isEmpty(fullPath) ?
                    departmentId : (fullPath + "-_-" + departmentId);
            // The link row gets its own generated id, separate from the post id.
            getSession().getDepRoleDAO().add(
                    new DepRoleEntity()
                            .id(UUIDUtil.generate())
                            .departmentId(departmentId)
                            .postId(id)
                            .fullPath(fullPath));
        }

        FineLoggerFactory.getLogger().info("Added post {} with department %{}", record, departmentId);
    }

    @Override
    public Post getById(String id) throws Exception {
        Post post = EntityConvertUtil.toPost((PostEntity) getSession().getPostDAO().getById(id));

        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by id (id={})", id);
        }

        return post;
    }

    @Override
    public void update(Post record) throws Exception {
        // The alias is recomputed from the current name on every update, so it follows renames. A
        // null record fails here with a NullPointerException.
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getPostDAO().update(
                EntityConvertUtil.toPostEntity(record));

        FineLoggerFactory.getLogger().info("Updated post {}", record);
    }

    @Override
    public void remove(String id) throws Exception {
        // The subquery selects the ids of this post's department-role rows and is evaluated by
        // each remove that uses it. For that reason the authority and user-role rows must be
        // deleted before the department-role rows; in the other order the subquery would find
        // nothing.
        SubQuery depRoleSubQuery = createDistinctSubQuery(
                "id", DepRoleEntity.class, RestrictionFactory.eq("postId", id));
        // delete authority
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));
        // delete department_role entity
        getSession().getDepRoleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("postId", id)));

        // Removes authority rows granted to the post itself, which are keyed by the post id with
        // the POST role type rather than by a department-role id.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.POST))
                .addRestriction(RestrictionFactory.eq("roleId", id)));

        // The post row goes last, after every row that refers to it.
        getSession().getPostDAO().remove(id);

        FineLoggerFactory.getLogger().info("Removed post by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // A null condition becomes an empty one, so with no restriction every post is selected by
        // the subqueries below.
        queryCondition = toPostEntityQueryCondition(queryCondition);
        // The nested subqueries resolve to the posts matching the condition and then to their
        // department-role ids. Both read the post table, so the post rows are deleted only after
        // all dependent rows.
        SubQuery subQuery = createDistinctSubQuery(
                "id", PostEntity.class, queryCondition.getRestriction());
        SubQuery depRoleSubQuery = createDistinctSubQuery(
                "id", DepRoleEntity.class, RestrictionFactory.inQuery("postId", subQuery));
        // delete authority
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));
        // delete department_role entity
        getSession().getDepRoleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("postId", subQuery)));

        // Delete authority entity
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.POST))
                .addRestriction(RestrictionFactory.inQuery("roleId", subQuery)));

        // delete post
        if (!queryCondition.isRestrictionValid()) {
            // When the condition carries no valid restriction, an id-not-equal-null restriction is
            // added, so the remove call still receives a restriction covering every post.
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }
        getSession().getPostDAO().remove(queryCondition);

        FineLoggerFactory.getLogger().info("Removed post by query condition (condition={})", queryCondition);
    }

    @Override
    public List<Post> find(QueryCondition queryCondition) throws Exception {
        // The condition is converted for the query, but the debug line below logs the caller's
        // original condition.
        List<PostEntity> postEntityList = getSession().getPostDAO().find(
                toPostEntityQueryCondition(queryCondition));
        List<Post> resultList = CollectionUtil.map(
                postEntityList,
                new CollectionUtil.MapIteratee<PostEntity, Post>() {

                    @Override
                    public Post convert(PostEntity item) {
                        return EntityConvertUtil.toPost(item);
                    }
                });

        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Post findOne(QueryCondition queryCondition) throws Exception {
        // The caller's condition goes through the post mapper; the converted result is what the
        // null check below inspects.
        Post post = EntityConvertUtil.toPost((PostEntity) getSession().getPostDAO().findOne(
                toPostEntityQueryCondition(queryCondition)
        ));

        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by condition {}", queryCondition);
        }

        return post;
    }

    @Override
    public DataList<Post> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The total count comes from the DAO and is passed through unchanged, while only the
        // returned page of entities is converted to posts.
        DataList<PostEntity> postEntityDataList = getSession().getPostDAO().findWithTotalCount(
                        toPostEntityQueryCondition(queryCondition)
        );
        List<Post> resultList = CollectionUtil.map(
                postEntityDataList.getList(),
                new CollectionUtil.MapIteratee<PostEntity, Post>() {

                    @Override
                    public Post convert(PostEntity item) {
                        return EntityConvertUtil.toPost(item);
                    }
                });

        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={}) total count {}",
                resultList.size(), queryCondition, postEntityDataList.getTotalCount());
        return new DataList<Post>().list(resultList).totalCount(postEntityDataList.getTotalCount());
    }

    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        // The condition goes to the DAO without the mapper, so its column names must already be
        // entity column names. Each matching row is updated separately, with its alias rebuilt
        // from its stored name.
        List<PostEntity> entities = getSession().getPostDAO().find(condition);
        for (PostEntity entity : entities) {
            getSession().getPostDAO().update(entity.alias(AliasUtils.getAlias(entity.getName())));
        }
    }

    @Override
    public long getPostCount(QueryCondition condition) throws Exception {
        // As in refreshAlias, the condition is not passed through the post mapper.
        return getSession().getPostDAO().count(condition);
    }

    /**
     * A null condition becomes a fresh empty one; otherwise restriction column names are renamed
     * with the post mapper's map. Callers then add restrictions to the returned condition.
     */
    private QueryCondition toPostEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ?
                queryCondition.convertRestrictionColumnNames(EntityMapper.POST_MAPPER.getMap()) :
                QueryFactory.create();
    }

    /**
     * The caller's restrictions and an id IN postIdSet restriction are combined in one post query,
     * and each result entity is converted to a Post.
     */
    private List<Post> findByPostEntityIdSetAndQuery(Set<String> postIdSet, QueryCondition postCondition) throws Exception {
        List<PostEntity> postEntityList = getSession().getPostDAO().find(
                toPostEntityQueryCondition(postCondition)
                        .addRestriction(RestrictionFactory.in("id", postIdSet)));
        return CollectionUtil.map(
                postEntityList,
                new CollectionUtil.MapIteratee<PostEntity, Post>() {

                    @Override
                    public Post convert(PostEntity item) throws Exception {
                        return EntityConvertUtil.toPost(item);
                    }
                });
    }

    /**
     * Rows with a null post id are skipped. Collecting into a set merges duplicates, so a post
     * linked to several departments is queried once.
     */
    private static Set<String> getPostIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {
        return CollectionUtil.mapToSet(depRoleEntityList,
                new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {

                    @Override
                    public boolean accept(DepRoleEntity item) {
                        return item.getPostId() != null;
                    }

                    @Override
                    public String convert(DepRoleEntity item) {
                        return item.getPostId();
                    }
                });
    }
}
