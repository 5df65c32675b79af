/*
 * Looks up posts, and department and post entries, restricted to the valid user source and,
 * through three abstract lookups, to what the calling user may manage. Keyword searches run an
 * exact-match query first and an excluded-match query second, then join the results so that exact
 * hits come first. Search results become DepItem objects that carry either a Department or a Post,
 * plus the id of the department the item belongs to. Department full paths are split on "-_-" into
 * ancestor ids, and those ancestors are loaded so each item's parent chain can be shown.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.webservice.utils.PerfectMatch;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.AndRestriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 部门岗位
 */
public abstract class AbstractPostController extends AbstractServiceController implements PostController {

    /**
     * 获得岗位信息，完全匹配关键字的岗位排在前面
     *
     * @param userId  用户id
     * @param keyword 关键字
     * @return 后台对应的返回信息
     */
    @Override
    public Post[] getPositions(String userId, String keyword) throws Exception {
        // Starts empty so that, with no keyword, only the second query fills the list; with a
        // keyword, the PerfectMatch.ONLY results replace it and come first.
        List<Post> posts = new ArrayList<Post>();
        if (StringUtils.isNotEmpty(keyword)) {
            posts = AuthorityContext.getInstance().getPostController().find(getUserSourceCondition(QueryFactory.create()).addRestriction(PerfectMatch.ONLY.genereate("name", "alias", keyword)));
        }
        // A page and count of 0 turn paging off in getDefaultPageSortCondition, so every matching
        // post is returned, sorted by alias then id, with the keyword applied as
        // PerfectMatch.EXCLUDED.
        QueryCondition queryCondition = getDefaultPageSortCondition(0, 0, keyword, PerfectMatch.EXCLUDED, QueryFactory.create());
        queryCondition = getUserSourceCondition(queryCondition);
        // These are appended after the exact matches, so the exact matches lead the returned
        // array.
        posts.addAll(AuthorityContext.getInstance().getPostController().find(queryCondition));
        return posts.toArray(new Post[posts.size()]);
    }

    /**
     * 获得该用户某部门下的岗位信息
     *
     * @return 后台对应的返回信息
     */
    @Override
    public Post[] getPositionsUnderParentDepartment(String userId, String parentDepartId, String keyword) throws Exception {
        // Uses the same two-query order as getPositions, but findByDepartment limits both queries
        // to posts under parentDepartId.
        List<Post> posts = new ArrayList<Post>();
        if (StringUtils.isNotEmpty(keyword)) {
            posts = AuthorityContext.getInstance().getPostController().findByDepartment(parentDepartId, getUserSourceCondition(QueryFactory.create()).addRestriction(PerfectMatch.ONLY.genereate("name", "alias", keyword)));
        }
        QueryCondition queryCondition = getDefaultPageSortCondition(0, 0, keyword, PerfectMatch.EXCLUDED, QueryFactory.create());
        queryCondition = getUserSourceCondition(queryCondition);
        posts.addAll(AuthorityContext.getInstance().getPostController().findByDepartment(parentDepartId, queryCondition));
        return posts.toArray(new Post[posts.size()]);
    }

    /**
     * 按名称搜索部门和岗位，并带上它们的上级部门
     *
     * @return 后台对应的返回信息
     */
    @Override
    public DepItem[] searchDepRoles(String userId, String keyword) throws Exception {
        List<DepItem> depItemList = new ArrayList<DepItem>();
        // Fetches at most 10 departments whose name is LIKE the keyword, within the valid user
        // source.
        QueryCondition depCondition = QueryFactory.create().count(10).addRestriction(RestrictionFactory.like("name", keyword));
        depCondition = UserSourceFactory.getInstance().createValidUserCondition(depCondition);
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().find(depCondition);

        // Collects the matched departments and all their ancestors; these ids are loaded together
        // at the end, filtered by what the user manages.
        Set<String> parentIds = new HashSet<String>();
        for (Department department : departments) {
            String fullPath = department.getFullPath();
            if (StringUtils.isNotEmpty(fullPath)) {
                // A fullPath such as "a-_-b" yields the ancestor ids a and b.
                String[] array = fullPath.split("-_-");
                parentIds.addAll(Arrays.asList(array));
            }
            parentIds.add(department.getId());
        }

        // Posts use what is left of the limit of 10 matches: 7 departments leave room for 3 posts,
        // while 10 departments skip the post search entirely.
        int postCount = 10 - departments.size();
        if (postCount > 0) {
            // Indexed by post id so that DepRoles can be matched back to their Post.
            Map<String, Post> postMap = new HashMap<String, Post>();
            QueryCondition postCondition = QueryFactory.create().count(postCount).addRestriction(RestrictionFactory.like("name", keyword));
            postCondition = UserSourceFactory.getInstance().createValidUserCondition(postCondition);
            List<Post> posts = AuthorityContext.getInstance().getPostController().find(postCondition);
            for (Post post : posts) {
                postMap.put(post.getId(), post);
            }
            if (!postMap.isEmpty()) {
                // Restricts DepRoles to the valid user source and then to the found posts;
                // findManagerDepRole then applies the user's management rights.
                QueryCondition depRoleCondition = getDepRoleUserSourceCondition();
                depRoleCondition.addRestriction(RestrictionFactory.in("postId", postMap.keySet()));
                List<DepRole> depRoles = findManagerDepRole(userId, depRoleCondition);
                for (DepRole depRole : depRoles) {
                    // The ancestor ids of the post's department path are added so that those
                    // parent departments appear in the result too.
                    String fullPath = depRole.getFullPath();
                    if (StringUtils.isNotEmpty(fullPath)) {
                        String[] array = fullPath.split("-_-");
                        parentIds.addAll(Arrays.asList(array));
                    }

                    Post post = postMap.get(depRole.getPostId());
                    // A DepRole whose post is not in postMap produces no item, although its
                    // ancestors were already collected above.
                    if (post == null) {
                        continue;
                    }
                    // One item is made per DepRole, so a post held in several departments yields
                    // several items, each with its own department id.
                    post2DepItems(post, depItemList, depRole.getDepartmentId());
                }
            }
        }

        // Department items are appended after all post items; any matched department or ancestor
        // the user may not manage is dropped by findManagerDepartments.
        if (!parentIds.isEmpty()) {
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", parentIds));
            List<Department> result = findManagerDepartments(userId, queryCondition);
            departments2DepItems(result, depItemList);
        }
        return depItemList.toArray(new DepItem[depItemList.size()]);
    }

    /**
     * 有使用 DepRole 对象的地方，提供一个构建DepRole的查询条件的方法
     */
    abstract QueryCondition createManagerDepRoleQueryCondition(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * 根据权限查找DepRole
     */
    abstract List<DepRole> findManagerDepRole(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * 根据权限查找Department
     */
    abstract List<Department> findManagerDepartments(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * 部门转成 DepItem
     */
    void departments2DepItems(List<Department> departments, List<DepItem> depItemList) {
        for (Department department : departments) {
            department2DepItems(department, depItemList);
        }
    }

    /**
     * 部门转成 DepItem
     */
    void department2DepItems(Department department, List<DepItem> depItemList) {
        // A department item uses its own id as postDepartmentId, so every item carries a
        // department id whether it holds a post or a department.
        DepItem depItem = new DepItem();
        depItem.setDepartment(department);
        depItem.setPostDepartmentId(department.getId());
        depItemList.add(depItem);
    }

    /**
     * 岗位转成 DepItem
     */
    void posts2DepItems(List<Post> posts, List<DepItem> depItemList, String departmentId) {
        for (Post post : posts) {
            post2DepItems(post, depItemList, departmentId);
        }
    }

    /**
     * 岗位转成 DepItem
     */
    void post2DepItems(Post post, List<DepItem> depItemList, String departmentId) {
        // The post has no department of its own here; the caller supplies the department this post
        // entry belongs to.
        DepItem depItem = new DepItem();
        depItem.setPost(post);
        depItem.setPostDepartmentId(departmentId);
        depItemList.add(depItem);
    }

    //公用方法
    QueryCondition getDepRoleUserSourceCondition() {
        // Builds a DepRole condition from the user-source filter: the DepRole's department must be
        // a valid-source department, and its post must be a valid-source post or empty, so
        // DepRoles without a post still pass.
        QueryCondition depRoleCondition = QueryFactory.create();
        // Only the child restrictions of the user-source condition are reused, as the bodies of id
        // subqueries on the department and post entities.
        Restriction userSource = getUserSourceCondition(QueryFactory.create()).getRestriction();
        depRoleCondition.addRestriction(RestrictionFactory.inQuery("departmentId", createSubQuery(DepartmentEntity.class, userSource.getChildRestrictions())));
        depRoleCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("postId", createSubQuery(PostEntity.class, userSource.getChildRestrictions())), RestrictionFactory.eq("postId", "")));
        return depRoleCondition;
    }

    /**
     * Returns one page of DepItems the user manages, with the names of their parent departments.
     * On page 1 with a keyword, exact matches are placed before the page and are not counted,
     * because totalCount comes only from the paged query.
     */
    @Override
    public DataList<DepItem> searchDepRoles(String userId, int page, int count, String keyword, OperationType... creationTypes) throws Exception {
        List<DepRole> depRoles = new ArrayList<DepRole>();
        QueryCondition condition = createManagerDepRoleQueryCondition(userId, QueryFactory.create());
        // A null condition from the subclass means nothing is manageable, so an empty page with a
        // total of 0 is returned without running any query.
        if (condition == null) {
            return new DataList().totalCount(0).list(new ArrayList<>());
        }
        // Only a single creation type adds a filter; none, or several, leave creationType
        // unrestricted.
        if (creationTypes != null && creationTypes.length == 1) {
            condition.addRestriction(RestrictionFactory.eq("creationType", creationTypes[0]));
        }

        // Kept so the management and creation-type filters can be added to both the exact-match
        // query and the paged query.
        Restriction basicRestriction = condition.getRestriction();
        if (page == 1 && StringUtils.isNotEmpty(keyword)) {
            //如果是搜索第一页，准精确查找，获得部分alias或者name完全匹配的岗位/部门以列表的形式展示在前面。
            depRoles = AuthorityContext.getInstance().getDepartmentController().findDepRole(
                    //已经用权限过滤过了
                    getDepRoleUserSourceCondition().addRestriction(depRoleSearchRestriction(PerfectMatch.ONLY, keyword)).addRestriction(basicRestriction));
        }

        // Rebuilt from a fresh user-source condition; the manager condition is reused only through
        // basicRestriction.
        condition = getDepRoleUserSourceCondition().addRestriction(depRoleSearchRestriction(PerfectMatch.EXCLUDED, keyword)).addRestriction(basicRestriction);

        if (page > 0 && count > 0) {
            // Page 3 with count 20 skips 40 rows; a page or count of 0 or less returns every row.
            condition.skip((page - 1) * count).count(count);
        }

        DataList<DepRole> depRoleDataList = AuthorityContext.getInstance().getDepartmentController().findDepRoleWithTotalCount(condition);
        depRoles.addAll(depRoleDataList.getList());
        // Both maps first collect distinct ids with null values and are then filled by a batch
        // lookup; any id not found stays mapped to null.
        Map<String, Department> departments = new HashMap<String, Department>();
        Map<String, Post> posts = new HashMap<String, Post>();
        for (DepRole depRole : depRoles) {
            // A DepRole with a post is recorded under posts, otherwise its departmentId is
            // recorded under departments; fullPath ancestors are recorded in both cases.
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                posts.put(depRole.getPostId(), null);
            } else {
                departments.put(depRole.getDepartmentId(), null);
            }
            if (StringUtils.isNotEmpty(depRole.getFullPath())) {
                String[] parentIds = depRole.getFullPath().split("-_-");
                for (String p : parentIds) {
                    departments.put(p, null);
                }
            }
        }
        // One batch query per entity type instead of one query per DepRole.
        List<Post> postList = AuthorityContext.getInstance().getPostController().findIn("id", posts.keySet(), QueryFactory.create());
        for (Post post : postList) {
            posts.put(post.getId(), post);
        }

        List<Department> departmentList = AuthorityContext.getInstance().getDepartmentController().findIn("id", departments.keySet(), QueryFactory.create());
        for (Department department : departmentList) {
            departments.put(department.getId(), department);
        }

        List<DepItem> depItems = new ArrayList<DepItem>();
        for (DepRole depRole : depRoles) {
            DepItem depItem = new DepItem();
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                // DepRoles whose post or department was not found are logged and skipped, so the
                // page may hold fewer items than count.
                if (departments.get(depRole.getDepartmentId()) == null || posts.get(depRole.getPostId()) == null) {
                    FineLoggerFactory.getLogger().error("depRole has error : {}", depRole.toString());
                    continue;
                }
                depItem.setPost(posts.get(depRole.getPostId()));
                depItem.setPostDepartmentId(departments.get(depRole.getDepartmentId()).getId());
            } else {
                if (departments.get(depRole.getDepartmentId()) == null) {
                    FineLoggerFactory.getLogger().error("depRole has error : {}", depRole.toString());
                    continue;
                }
                Department department = departments.get(depRole.getDepartmentId());
                depItem.setDepartment(department);
                depItem.setPostDepartmentId(department.getId());
            }

            // parentNames follow the order of the ancestor ids in fullPath.
            if (StringUtils.isNotEmpty(depRole.getFullPath())) {
                String[] parentIds = depRole.getFullPath().split("-_-");
                List<String> parentNames = new ArrayList<String>(parentIds.length);
                for (String id : parentIds) {
                    parentNames.add(departments.get(id).getName());
                }
                depItem.setParentNames(parentNames);
            }
            depItems.add(depItem);
        }
        return new DataList().totalCount(depRoleDataList.getTotalCount()).list(depItems);
    }

    /**
     * Matches DepRoles that have an empty postId and a department matching the keyword, or
     * DepRoles whose post matches it, using the given PerfectMatch mode on name and alias. With an
     * empty keyword, neither subquery gets a keyword restriction.
     */
    private Restriction depRoleSearchRestriction(PerfectMatch perfectMatch, String keyword) {
        List<Restriction> restrictions = new ArrayList<Restriction>();
        if (StringUtils.isNotEmpty(keyword)) {
            restrictions.add(perfectMatch.genereate("name", "alias", keyword));
        }
        return RestrictionFactory.or(
                RestrictionFactory.and(RestrictionFactory.inQuery("departmentId", createSubQuery(DepartmentEntity.class, restrictions)), RestrictionFactory.eq("postId", "")),
                RestrictionFactory.and(RestrictionFactory.inQuery("postId", createSubQuery(PostEntity.class, restrictions)))
        );
    }

    /**
     * Builds a subquery that selects the id column of the given entity for rows meeting all the
     * restrictions, for use with inQuery.
     */
    private SubQuery createSubQuery(Class<?> entityClass, List<Restriction> restrictions) {
        SubQuery subQuery = new SubQuery();
        subQuery.setEntityClass(entityClass);
        subQuery.setColumn(new DataColumn("id"));
        subQuery.setRestriction(new AndRestriction(restrictions));
        return subQuery;
    }
}
