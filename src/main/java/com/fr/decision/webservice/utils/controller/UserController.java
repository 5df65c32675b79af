/*
 * Declares user queries made on behalf of an operator. They cover all users, users by department
 * and post, by custom role, and by product key, and some also restrict to department roles via
 * UserQueryDepFilterParam. The "Page" methods take a UserPageQueryBasicParam and the "All" methods
 * take a bare keyword, and both return a DataList of User. The last method builds a QueryCondition
 * instead of running a query.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

public interface UserController {

    /**
     * 拆解为以下这些条件
     * 分页查询所有用户
     * 分页模糊查询用户
     * 分页查询岗位对应的用户
     * 模糊查询岗位对应的用户
     * 分页查询部门对应的用户
     * 模糊查询部门对应的用户
     * 分页查询部门对应的岗位对应的用户
     * 模糊查询部门对应的岗位对应的用户
     * 分页查询自定义角色对应的用户
     * 查询自定义角色对应的用户
     * 查询分级管理员对应的用户
     */

    DataList<User> findPageUsers(String operator, UserPageQueryBasicParam basicParam, QueryCondition pagingQueryCondition)throws Exception;

    /**
     * Takes Restriction varargs instead of a QueryCondition, so it may receive no restrictions at
     * all.
     */
    DataList<User> findPageUsersPerfectMatch(String operator, UserPageQueryBasicParam basicParam, Restriction... restrictions)throws Exception;

    DataList<User> findPageUsersByDepRoles(String operator, UserPageQueryBasicParam basicParam, UserQueryDepFilterParam depFilterParam, Restriction... restrictions)throws Exception;

    /**
     * isRecurse is a plain boolean passed through to the implementation, with the department and
     * post given as separate Strings.
     */
    DataList<User> findPageUsersByDepartmentPost(String operator, String department, String post, UserPageQueryBasicParam basicParam, boolean isRecurse)throws Exception;

    /**
     * Unpaged counterpart of the line above: a keyword replaces UserPageQueryBasicParam, but the
     * result is still a DataList.
     */
    DataList<User> findAllUsersByDepartmentPost(String operator, String department, String post, String keyword, boolean isRecurse) throws Exception;

    /**
     * Combines a custom role with a department-role filter; the paged and unpaged variants split
     * on UserPageQueryBasicParam versus keyword.
     */
    DataList<User> findPageUsersInDepRolesByCustomRole(String operator, String customRoleId, UserPageQueryBasicParam basicParam, UserQueryDepFilterParam depFilterParam, boolean isRecurse) throws Exception;

    DataList<User> findAllUsersInDepRolesByCustomRole(String operator, String customRoleId, String keyword, UserQueryDepFilterParam depFilterParam, boolean isRecurse) throws Exception;

    DataList<User> findPageUsersByCustomRole(String operator, String customRoleId, UserPageQueryBasicParam basicParam, boolean isRecurse) throws Exception;

    DataList<User> findAllUsersByCustomRole(String operator, String customRoleId, String keyword, boolean isRecurse) throws Exception;

    /**
     * Selects users by UserProductTypeQueryParam; only a paged form is declared, with and without
     * the department-role filter.
     */
    DataList<User> findPageUsersInDepRolesByProductKey(String operator, UserProductTypeQueryParam productTypeParam, UserPageQueryBasicParam basicParam, UserQueryDepFilterParam depFilterParam, boolean isRecurse) throws Exception;

    DataList<User> findPageUsersByProductKey(String operator, UserProductTypeQueryParam productTypeParam, UserPageQueryBasicParam basicParam, boolean isRecurse) throws Exception;

    /**
     * Takes an existing paging condition and a loginId and returns a QueryCondition for callers to
     * run, rather than fetching users.
     */
    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition pagingQueryCondition, String loginId) throws Exception;
}
