/*
 * Declares grade-scoped user, role and department lookups for GradeAuthority records. Every user
 * query takes gradeId first and a QueryCondition last and returns a DataList<User>; between them
 * sit filters such as department role ids with an include-child-department flag, a department and
 * post, a custom role id, or a UserProductTypeKey with either an equals flag or a list of keys.
 * Most finders come in pairs, a By/In form and a NotOf/Without form, with matching parameters. The
 * createManager methods return a QueryCondition built from a given condition and an adminId, even
 * though their action type is QUERY, while the findManager methods return lists of DepRole,
 * Department or CustomRole for an adminId.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;
import java.util.Set;

/**
 * Parameterised with GradeAuthority, so the generic operations inherited from
 * DefaultExternalAuthorityController are typed to GradeAuthority records.
 */
public interface GradeAuthorityController extends DefaultExternalAuthorityController<GradeAuthority> {

    /**
     * 查找指定等级下没有部门角色和自定义角色的用户
     * @param gradeId
     * @param condition
     * @return
     * @throws Exception
     */
   @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
   DataList<User> findUserWithNoRole(String gradeId, QueryCondition condition) throws Exception;

    /**
     * Takes the same gradeId and condition as findUserWithNoRole above and returns users in the
     * same DataList form, so the two are declared as a pair over one grade. Both take no role or
     * department argument; any narrowing beyond the grade must come through the condition.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findUserWithoutNoRole(String gradeId, QueryCondition condition) throws Exception;


    /**
     * 查找指定等级下在指定角色级别下的用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepartment
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRole(String gradeId, Set<String> roleIds, boolean includeChildDepartment,
                                 QueryCondition condition) throws Exception;

    /**
     * 查找指定等级下某一部门和岗位下的用户
     * @param gradeId
     * @param departmentId
     * @param postId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepartmentAndPost(String gradeId, String departmentId, String postId, QueryCondition condition)
            throws Exception;

    /**
     * Takes the same gradeId, departmentId, postId and condition as findByDepartmentAndPost and
     * returns users in the same DataList form. Its name joins department and post with Or, where
     * that method uses And, so callers should not treat the two as interchangeable overloads.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfDepartmentOrPost(String gradeId, String departmentId, String postId, QueryCondition condition) throws Exception;


    /**
     * 返回指定等级及等级下指定角色级别中指定部门下所有用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepart
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepRoleAndCustomRole(String gradeId, Set<String> roleIds, String customRoleId,
                                              boolean includeChildDepart, QueryCondition condition) throws Exception;

    /**
     * 返回指定等级及等级下指定角色级别以外的指定部门下所有用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepart
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfCustomRole(String gradeId, Set<String> roleIds, String customRoleId,
                                                   boolean includeChildDepart, QueryCondition condition)
            throws Exception;

    /**
     * 返回指定等级下指定自定义角色的用户
     * @param gradeId
     * @param customRoleId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByCustomRole(String gradeId, String customRoleId, QueryCondition condition) throws Exception;

    /**
     * Counterpart of findByCustomRole with identical parameters (gradeId, customRoleId, condition)
     * and the same DataList<User> result, following the By/NotOf pairing used throughout this
     * interface.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfCustomRole(String gradeId, String customRoleId, QueryCondition condition) throws Exception;


    /**
     * 返回指定等级下指定部门角色和指定用户id等于productTypeKey的用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepart
     * @param productTypeKey
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepRoleAndUserProductType(String gradeId, Set<String> roleIds, boolean includeChildDepart,
                                                   UserProductTypeKey productTypeKey, boolean equals, QueryCondition condition) throws Exception;

    /**
     * 取当前等级中指定部门角色下id不等于productTypeKey的用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepart
     * @param productTypeKey
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfUserProductType(String gradeId, Set<String> roleIds, boolean includeChildDepart,
                                                        UserProductTypeKey productTypeKey, boolean equals, QueryCondition condition) throws Exception;


    /**
     * 取当前等级中指定部门角色 id.level在指定范围内的用户
     * @param gradeId
     * @param roleIds
     * @param includeChildDepart
     * @param productTypeKey
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndBetweenUserProductTypes(String gradeId, Set<String> roleIds, boolean includeChildDepart,
                                                           UserProductTypeKey productTypeKey, List<UserProductTypeKey> productTypeKeys, QueryCondition condition) throws Exception;

    /**
     * 返回当前等级消指定用户中id等于productTypeKey用户
     * @param gradeId
     * @param productTypeKey
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByUserProductType(String gradeId, UserProductTypeKey productTypeKey,
                                         boolean equals, QueryCondition condition)throws Exception;

    /**
     * 返回当前等级消指定用户中id不等于productTypeKey用户
     * @param gradeId
     * @param productTypeKey
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfUserProductType(String gradeId, UserProductTypeKey productTypeKey,
                                            boolean equals, QueryCondition condition)throws Exception;


    /**
     * 取当前等级中 id.level在指定范围内的用户
     * @param gradeId
     * @param productTypeKey
     * @param productTypeKeys
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findBetweenUserProductTypes(String gradeId, UserProductTypeKey productTypeKey, List<UserProductTypeKey> productTypeKeys,
                                               QueryCondition condition) throws Exception;




    /**
     * 查找给定等级，给定管理员下的，没有部门角色和自定义角色的用户
     *
     * @param condition
     * @return
     * @throws Exception
     */
   @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
   QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查找指定管理员 指定等级 下自定义角色的查询条件
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    QueryCondition createManagerCustomRoleQueryCondition(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查找指定管理员下等级中部门角色的查询条件
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    QueryCondition createManagerDepRoleQueryCondition(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查找指定管理员下等级的部门的查询条件
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    QueryCondition createManagerDepartmentQueryCondition(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查询管理员等级下的部门角色
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findManagerDepRole(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查询管理员等级下的虚拟部门和部门
     * @param condition
     * @param adminId
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findManagerDepartmentsWithFake(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查询管理员等级下的部门
     * @param condition
     * @param adminId
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findManagerDepartmentsWithoutFake(QueryCondition condition, String adminId) throws Exception;

    /**
     * 查询管理员等级下的用户自定义角色
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<CustomRole> findManagerCustomRole(QueryCondition condition, String adminId) throws Exception;
}
