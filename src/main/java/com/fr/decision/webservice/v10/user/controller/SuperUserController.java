/*
 * Answers user-listing queries by building a QueryCondition (paging, keyword and optional
 * restrictions) and passing it to the user controller from AuthorityContext. No override filters
 * by its username argument. Paged methods read page, count and keyword from
 * UserPageQueryBasicParam, while the "all" variants pass 0 and 0 to the same condition builder.
 * The isComplement flag switches between users inside a department/post, custom role or product
 * type and users outside it. In keyword searches, page 1 puts exact matches ahead of the paged
 * results.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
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

public class SuperUserController extends AbstractUserController{
    /**
     * This is the only instance, because the constructor below is private, so callers reach this
     * controller through KEY.
     */
    public static final SuperUserController KEY= new SuperUserController();

    private SuperUserController() {
    }

    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition condition, String username) throws Exception {
        // The incoming condition is returned unchanged, so no extra restriction tied to the given
        // username is added here.
        return condition;
    }

    @Override
    public DataList<User> findPageUsers(String username, UserPageQueryBasicParam userPageQueryBasicParam , QueryCondition condition) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();
        // The incoming condition is replaced by one that also carries page, count, keyword and the
        // search field. The user controller then runs it with findWithTotalCount.
        condition = getPageQueryCondition(currentPage, pageNum, keyword, userPageQueryBasicParam.getSearchBy(), condition);
        return AuthorityContext.getInstance().getUserController().findWithTotalCount(condition);
    }

    @Override
    public DataList<User> findPageUsersPerfectMatch(String username, UserPageQueryBasicParam userPageQueryBasicParam, Restriction... restrictions) throws Exception {
        int page = userPageQueryBasicParam.getPage();
        int count = userPageQueryBasicParam.getCount();
        String searchText = userPageQueryBasicParam.getKeyword();

        //构建排除完全匹配的查询条件
        QueryCondition condition = UserQueryUtils.getUserPageConditionExcludedPerfectMatch(page, count, searchText, createCondition(restrictions));
        // This page query leaves out exact matches of searchText, so the exact matches added on
        // page 1 below are not listed twice.
        DataList<User> users = AuthorityContext.getInstance().getUserController().findWithTotalCount(condition);

        // Exact matches are prepended only on page 1 with a non-empty keyword; other pages and
        // empty searches return the plain page. For example, with count 10 and 2 exact matches,
        // page 1 holds up to 12 users, because the merged list is not trimmed and the first
        // query's DataList is reused as is.
        if (page == 1 && StringUtils.isNotEmpty(searchText)) {
            //获得完全匹配的用户，放在首位
            condition = UserQueryUtils.getUserConditionOnlyPerfectMatch(searchText, createCondition(restrictions));
            // The paged users are appended after the exact matches, and the merged list replaces
            // the list inside the same DataList that is returned.
            List<User> perfectMatchUsers = AuthorityContext.getInstance().getUserController().find(condition);
            perfectMatchUsers.addAll(users.getList());
            users.setList(perfectMatchUsers);
        }

        return users;
    }

    @Override
    public DataList<User> findPageUsersByDepRoles(String username, UserPageQueryBasicParam userPageQueryBasicParam, UserQueryDepFilterParam userQueryDepFilterParam, Restriction... restrictions) throws Exception {
        int page = userPageQueryBasicParam.getPage();
        int count = userPageQueryBasicParam.getCount();
        String searchText = userPageQueryBasicParam.getKeyword();
        boolean includeNoDepRoleUser = userQueryDepFilterParam.isContainsNoDepRoleUser();

        //构建排除完全匹配的查询条件
        QueryCondition condition = UserQueryUtils.getUserPageConditionExcludedPerfectMatch(page, count, searchText, createCondition(restrictions));
        // This uses the same two-step search as findPageUsersPerfectMatch, but both queries go
        // through findInDepRole with the department-role ids and includeNoDepRoleUser flag from
        // the filter param.
        DataList<User> users = AuthorityContext.getInstance().getUserController().findInDepRole(userQueryDepFilterParam.getDepRoleIds(), includeNoDepRoleUser, condition);

        if (page == 1 && StringUtils.isNotEmpty(searchText)){
            //获得完全匹配的用户，放在首位
            condition = UserQueryUtils.getUserConditionOnlyPerfectMatch(searchText, createCondition(restrictions));
            // findInDepRole returns a DataList rather than a List, so its list is taken out before
            // the paged users are appended.
            List<User> perfectMatchUsers = AuthorityContext.getInstance().getUserController().findInDepRole(userQueryDepFilterParam.getDepRoleIds(),
                    includeNoDepRoleUser, condition).getList();
            perfectMatchUsers.addAll(users.getList());
            users.setList(perfectMatchUsers);
        }

        return users;
    }

    @Override
    public DataList<User> findPageUsersByDepartmentPost(String username, String departmentId, String postId, UserPageQueryBasicParam userPageQueryBasicParam, boolean isComplement) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();
        // getGeneralPageCondition takes only page, count and keyword, with no search field or
        // restrictions.
        QueryCondition condition = getGeneralPageCondition(currentPage, pageNum, keyword);
        // When isComplement is true, the query lists users not of the department/post pair;
        // otherwise it lists users in it.
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findNotOfDepartmentOrPost(departmentId, postId, condition) :
                AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(departmentId, postId, condition);
    }

    @Override
    public DataList<User> findAllUsersByDepartmentPost(String username, String departmentId, String postId, String keyword, boolean isComplement) throws Exception {
        // The "all" variants pass page 0 and count 0 in place of request paging; the rest matches
        // findPageUsersByDepartmentPost.
        QueryCondition condition = getGeneralPageCondition(0, 0, keyword);
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findNotOfDepartmentOrPost(departmentId, postId, condition) :
                AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(departmentId, postId, condition);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByCustomRole(String username, String customRoleId, UserPageQueryBasicParam userPageQueryBasicParam, UserQueryDepFilterParam userQueryDepFilterParam, boolean isComplement) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();
        boolean includeNoDepRoleUser = userQueryDepFilterParam.isContainsNoDepRoleUser();
        QueryCondition condition = getGeneralPageCondition(currentPage, pageNum, keyword);
        // When isComplement is true, it lists users in the department roles who are not of the
        // custom role; otherwise it lists users having both.
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfCustomRole(userQueryDepFilterParam.getDepRoleIds(), customRoleId, includeNoDepRoleUser,
                        condition) :
                AuthorityContext.getInstance().getUserController().findByDepRoleAndCustomRole(userQueryDepFilterParam.getDepRoleIds(), customRoleId, includeNoDepRoleUser, condition);
    }

    @Override
    public DataList<User> findAllUsersInDepRolesByCustomRole(String username, String customRoleId, String keyword, UserQueryDepFilterParam userQueryDepFilterParam, boolean isComplement) throws Exception {
        boolean includeNoDepRoleUser = userQueryDepFilterParam.isContainsNoDepRoleUser();
        // Page 0 and count 0 replace request paging; the complement choice is the same as in
        // findPageUsersInDepRolesByCustomRole.
        QueryCondition condition = getGeneralPageCondition(0, 0, keyword);
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfCustomRole(userQueryDepFilterParam.getDepRoleIds(), customRoleId, includeNoDepRoleUser, condition) :
                AuthorityContext.getInstance().getUserController().findByDepRoleAndCustomRole(userQueryDepFilterParam.getDepRoleIds(), customRoleId, includeNoDepRoleUser, condition);
    }

    @Override
    public DataList<User> findPageUsersByCustomRole(String username, String customRoleId, UserPageQueryBasicParam userPageQueryBasicParam, boolean isComplement) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();

        QueryCondition condition = getGeneralPageCondition(currentPage, pageNum, keyword);
        // When isComplement is true, it lists users without the custom role; otherwise it lists
        // users holding it.
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findNotOfCustomRole(customRoleId, condition)
                : AuthorityContext.getInstance().getUserController().findByCustomRole(customRoleId, condition);
    }

    @Override
    public DataList<User> findAllUsersByCustomRole(String username, String customRoleId, String keyword, boolean isComplement) throws Exception {
        QueryCondition condition = getGeneralPageCondition(0, 0, keyword);
        // This is the unpaged counterpart of findPageUsersByCustomRole, with page 0 and count 0.
        return isComplement ?
                AuthorityContext.getInstance().getUserController().findNotOfCustomRole(customRoleId, condition)
                : AuthorityContext.getInstance().getUserController().findByCustomRole(customRoleId, condition);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByProductKey(String username, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam userPageQueryBasicParam, UserQueryDepFilterParam userQueryDepFilterParam, boolean isComplement) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();
        boolean includeNoDepRoleUser = userQueryDepFilterParam.isContainsNoDepRoleUser();

        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition condition = getGeneralPageCondition(currentPage, pageNum, keyword);
        // There are three cases. Without complement, it lists users of this product type. With
        // complement, when the type's parent key equals UserProductTypeKey.KEY's key, it lists
        // users not of this type. Otherwise it searches between the types from
        // userProductTypeQueryParam.concat() under a parent key.
        if (!isComplement) {
            return AuthorityContext.getInstance().getUserController().findByDepRoleAndUserProductType(userQueryDepFilterParam.getDepRoleIds(), includeNoDepRoleUser, productTypeKey, false, condition);
        }else if(UserProductTypeKey.KEY.getKey().equals(productTypeKey.getParent().getKey())){
            return AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfUserProductType(userQueryDepFilterParam.getDepRoleIds(), includeNoDepRoleUser, productTypeKey, false, condition);
        } else {
            UserProductTypeKey realParent = (UserProductTypeKey)productTypeKey.getRealParent();
            UserProductType parentType = UserProductType.fromKey(realParent);
            // When the real parent allows at most zero users and no-limit editing is off, the
            // parent passed to the between-types search widens to UserProductTypeKey.KEY. For
            // example, allowMax 0 with isNoLimitEditOpen false takes this branch, while allowMax 5
            // falls through to the real parent.
            if (parentType.allowMax() <= 0 && !parentType.isNoLimitEditOpen()) {
                return AuthorityContext.getInstance().getUserController()
                        .findInDepRoleAndBetweenUserProductTypes(userQueryDepFilterParam.getDepRoleIds(), includeNoDepRoleUser, UserProductTypeKey.KEY, ArrayUtils.toList(userProductTypeQueryParam.concat()), condition);
            }
            // getRealParent is read and cast again here, and yields the same parent held in
            // realParent.
            return AuthorityContext.getInstance().getUserController()
                    .findInDepRoleAndBetweenUserProductTypes(userQueryDepFilterParam.getDepRoleIds(), includeNoDepRoleUser, (UserProductTypeKey) productTypeKey.getRealParent(), 
                            ArrayUtils.toList(userProductTypeQueryParam.concat()), condition);
        }
    }

    @Override
    public DataList<User> findPageUsersByProductKey(String username, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam userPageQueryBasicParam, boolean isComplement) throws Exception {
        int currentPage = userPageQueryBasicParam.getPage();
        int pageNum = userPageQueryBasicParam.getCount();
        String keyword = userPageQueryBasicParam.getKeyword();
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition condition = getGeneralPageCondition(currentPage, pageNum, keyword);
        // This uses the same three-case choice as findPageUsersInDepRolesByProductKey, without the
        // department-role filter.
        if (!isComplement) {
            return AuthorityContext.getInstance().getUserController().findByUserProductType(productTypeKey, false, condition);
        }else if(UserProductTypeKey.KEY.getKey().equals(productTypeKey.getParent().getKey())){
            return AuthorityContext.getInstance().getUserController().findNotOfUserProductType(productTypeKey, false, condition);
        }else {
            UserProductTypeKey realParent = (UserProductTypeKey)productTypeKey.getRealParent();
            UserProductType parentType = UserProductType.fromKey(realParent);
            // This is the same widening rule as in the department-role variant: a parent allowing
            // at most zero users, with no-limit editing off, is replaced by
            // UserProductTypeKey.KEY.
            if (parentType.allowMax() <= 0 && !parentType.isNoLimitEditOpen()) {
                return AuthorityContext.getInstance().getUserController()
                        .findBetweenUserProductTypes(UserProductTypeKey.KEY, ArrayUtils.toList(userProductTypeQueryParam.concat())
                                , condition);
            }
            return AuthorityContext.getInstance().getUserController()
                    .findBetweenUserProductTypes((UserProductTypeKey) productTypeKey.getRealParent()
                            , ArrayUtils.toList(userProductTypeQueryParam.concat()), condition);
        }
    }

}
