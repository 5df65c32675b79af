/*
 * Answers user-list queries for a non-super manager. Most calls go to the grade authority
 * controller with the manager's user ID, but the non-complement department/post and custom-role
 * lookups go to the plain user controller, which gets no user ID. Paged methods read page, count
 * and keyword from UserPageQueryBasicParam, and the findAll variants pass 0 for page and count
 * instead. The isComplement flag switches between users inside a department, post, role or product
 * type and users outside it. On page 1 of a keyword search, exact keyword matches are fetched
 * separately and put ahead of the paged list.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.UserQueryUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Set;

public class CommonUserController extends AbstractUserController {


    /**
     * Shared instance used by callers instead of constructing new controllers.
     */
    public static final CommonUserController KEY = new CommonUserController();

    protected GradeAuthorityController getAuthorityController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class);
    }

    protected AuthorityType getAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception {
        return getAuthorityController().createManagerUserQueryConditionWithNoRole(queryCondition, managerUserId);
    }

    @Override
    public DataList<User> findPageUsers(String userId, UserPageQueryBasicParam pageParam, QueryCondition extraCondition) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        // The caller's extra condition is replaced by a page condition built from it, and only
        // that result reaches the query.
        extraCondition = getPageQueryCondition(page, count, keyword, pageParam.getSearchBy(), extraCondition);
        return getAuthorityController().findUserWithNoRole(userId, extraCondition);
    }

    @Override
    public DataList<User> findPageUsersPerfectMatch(String userId, UserPageQueryBasicParam pageParam, Restriction... extra) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        // The paged query and the exact-match query below use separate conditions from
        // UserQueryUtils, and each gets its own condition from createCondition(extra).
        QueryCondition query = UserQueryUtils.getUserPageConditionExcludedPerfectMatch(page, count, keyword, createCondition(extra));
        DataList<User> result = getAuthorityController().findUserWithNoRole(userId, query);
        // Only page 1 with a non-empty keyword gets the extra query. Example: page 1, count 20,
        // keyword "li": if 2 exact matches come back, the list holds those 2 followed by up to 20
        // paged users, so it can be longer than count. Later pages and blank keywords return the
        // paged result unchanged.
        if (page == 1 && StringUtils.isNotEmpty(keyword)) {
            query = UserQueryUtils.getUserConditionOnlyPerfectMatch(keyword, createCondition(extra));
            List<User> perfectMatchUsers = getAuthorityController().findUserWithNoRole(userId, query).getList();
            // The paged users are appended to the exact-match list, and that combined list
            // replaces the list inside the paged DataList. The object returned is still the one
            // from the paged query.
            perfectMatchUsers.addAll(result.getList());
            result.setList(perfectMatchUsers);
        }
        return result;
    }

    @Override
    public DataList<User> findPageUsersByDepRoles(String userId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam, Restriction... extra) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        Set<String> depRoles = depFilterParam.getDepRoleIds();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        QueryCondition query = UserQueryUtils.getUserPageConditionExcludedPerfectMatch(page, count, keyword, createCondition(extra));
        // Same two-step merge as findPageUsersPerfectMatch, but both queries are limited to the
        // given dep role IDs, and the containsNoDepRoleUser flag is passed through unchanged.
        DataList<User> result = getAuthorityController().findInDepRole(userId, depRoles, containsNoDepRoleUser, query);
        if (page == 1 && StringUtils.isNotEmpty(keyword)) {
            query = UserQueryUtils.getUserConditionOnlyPerfectMatch(keyword, createCondition(extra));
            List<User> perfectMatchUsers = getAuthorityController().findInDepRole(userId, depRoles, containsNoDepRoleUser, query).getList();
            perfectMatchUsers.addAll(result.getList());
            result.setList(perfectMatchUsers);
        }
        return result;
    }

    @Override
    public DataList<User> findPageUsersByDepartmentPost(String userId, String departmentId, String postId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        // A general page condition is used here, so no exact-match results are put first.
        QueryCondition userCondition = getGeneralPageCondition(page, count, keyword);
        // The complement branch is scoped by the manager's user ID; the other branch queries the
        // user controller by department and post alone.
        if (isComplement) {
            return getAuthorityController().findNotOfDepartmentOrPost(userId, departmentId, postId, userCondition);
        } else {
            return AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(departmentId, postId, userCondition);
        }
    }

    @Override
    public DataList<User> findAllUsersByDepartmentPost(String userId, String departmentId, String postId, String keyword, boolean isComplement) throws Exception {
        // Same routing as the paged variant, but 0 is passed for both page and count.
        QueryCondition userCondition = getGeneralPageCondition(0, 0, keyword);
        if (isComplement) {
            return getAuthorityController().findNotOfDepartmentOrPost(userId, departmentId, postId, userCondition);
        } else {
            return AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(departmentId, postId, userCondition);
        }
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        Set<String> depRoles = depFilterParam.getDepRoleIds();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        // Both branches go through the authority controller, so the manager's user ID limits
        // either result.
        QueryCondition userCondition = getGeneralPageCondition(page, count, keyword);
        if (isComplement) {
            return getAuthorityController().findInDepRoleAndNotOfCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
        } else {
            return getAuthorityController().findByDepRoleAndCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
        }
    }

    @Override
    public DataList<User> findAllUsersInDepRolesByCustomRole(String userId, String roleId, String keyword, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        Set<String> depRoles = depFilterParam.getDepRoleIds();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        QueryCondition userCondition = getGeneralPageCondition(0, 0, keyword);
        if (isComplement) {
            return getAuthorityController().findInDepRoleAndNotOfCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
        } else {
            return getAuthorityController().findByDepRoleAndCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
        }
    }

    @Override
    public DataList<User> findPageUsersByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        QueryCondition userCondition = getGeneralPageCondition(page, count, keyword);
        // Only the complement branch uses userId; members of the role are read from the user
        // controller without it.
        return isComplement ? getAuthorityController().findNotOfCustomRole(userId, roleId, userCondition) : AuthorityContext.getInstance().getUserController().findByCustomRole(roleId, userCondition);
    }

    @Override
    public DataList<User> findAllUsersByCustomRole(String userId, String roleId, String keyword, boolean isComplement) throws Exception {
        QueryCondition userCondition = getGeneralPageCondition(0, 0, keyword);
        return isComplement ? getAuthorityController().findNotOfCustomRole(userId, roleId, userCondition) : AuthorityContext.getInstance().getUserController().findByCustomRole(roleId, userCondition);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        Set<String> depRoles = depFilterParam.getDepRoleIds();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition userCondition = getGeneralPageCondition(page, count, keyword);

        // For members, the result comes straight from the product type query, with false passed as
        // the fourth argument.
        if (!isComplement) {
            return getAuthorityController().findByDepRoleAndUserProductType(userId, depRoles, containsNoDepRoleUser, productTypeKey, false, userCondition);
        }

        // If the current type's parent has the same key as the root KEY, the complement is users
        // outside this type. Otherwise the search runs between a parent type and a set of excluded
        // types.
        if (UserProductTypeKey.KEY.getKey().equals(productTypeKey.getParent().getKey())) {
            return getAuthorityController().findInDepRoleAndNotOfUserProductType(userId, depRoles, containsNoDepRoleUser, productTypeKey, false, userCondition);
        }

        UserProductTypeKey realParent = (UserProductTypeKey) productTypeKey.getRealParent();
        // The parent's settings decide whether the range starts at the parent or falls back to the
        // root.
        UserProductType parentType = UserProductType.fromKey(realParent);
        //父类型无配额且未开启无限制编辑时，退回到根产品类型
        if (parentType.allowMax() <= 0 && !parentType.isNoLimitEditOpen()) {
            // Example: a parent with allowMax 0 and no-limit edit off starts the range at KEY; a
            // parent with allowMax 5 stays the start of the range.
            realParent = UserProductTypeKey.KEY;
        }
        // The keys to exclude come from the query parameter's concat() and are handed over as a
        // list.
        List<UserProductTypeKey> excludeTypeKeys = ArrayUtils.toList(userProductTypeQueryParam.concat());
        return getAuthorityController().findInDepRoleAndBetweenUserProductTypes(userId, depRoles, containsNoDepRoleUser, realParent, excludeTypeKeys, userCondition);
    }

    @Override
    public DataList<User> findPageUsersByProductKey(String userId,
                                                    UserProductTypeQueryParam userProductTypeQueryParam,
                                                    UserPageQueryBasicParam pageParam,
                                                    boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition userCondition = getGeneralPageCondition(page, count, keyword);

        // Same decision steps as findPageUsersInDepRolesByProductKey, without any dep-role filter.
        if (!isComplement) {
            return getAuthorityController().findByUserProductType(userId, productTypeKey, false, userCondition);
        }

        if (UserProductTypeKey.KEY.getKey().equals(productTypeKey.getParent().getKey())) {
            return getAuthorityController().findNotOfUserProductType(userId, productTypeKey, false, userCondition);
        }

        // Parent is resolved and possibly replaced by the root, as in the dep-role variant.
        UserProductTypeKey realParent = (UserProductTypeKey) productTypeKey.getRealParent();
        UserProductType parentType = UserProductType.fromKey(realParent);
        //父类型无配额且未开启无限制编辑时，退回到根产品类型
        if (parentType.allowMax() <= 0 && !parentType.isNoLimitEditOpen()) {
            realParent = UserProductTypeKey.KEY;
        }
        List<UserProductTypeKey> excludeTypeKeys = ArrayUtils.toList(userProductTypeQueryParam.concat());
        // Searches from realParent while leaving out the keys from concat().
        return getAuthorityController().findBetweenUserProductTypes(userId, realParent, excludeTypeKeys, userCondition);
    }
}
