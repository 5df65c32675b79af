/*
 * Declares the data-access contract for departments and their department roles (DepRole):
 * tree-shaped and parent/child lookups, links to posts, users and authorities, counting, and
 * removal. Generic record operations come from BaseController<Department>, authority-scoped
 * in/not-in set operations from InParamsOperator, and alias refreshing from RefreshAliasOperator.
 * Each method except removeWithoutChildren carries DataOperatorAction, marking it as a read-only
 * QUERY or a data-changing DML call. Most lookups narrow their result with a caller-supplied
 * QueryCondition, while the id-, name- and parent-based single lookups take none.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;
import java.util.Set;

/**
 * Because of the three super-interfaces, an implementation must also supply findIn, removeIn and
 * findNotIn typed to Department, plus whatever BaseController and RefreshAliasOperator declare.
 */
public interface DepartmentController extends BaseController<Department>, InParamsOperator<Department>, RefreshAliasOperator {


    /**
     * Takes no arguments and returns nothing, so the caller does not choose which departments it
     * touches; the DML action type marks it as a write rather than a query.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateDepartmentFullPath() throws Exception;

    /**
     * 以部门树形结构的格式返回符合条件的所有部门
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepItem> findDepTree(QueryCondition condition) throws Exception;

    /**
     * 以部门树形结构的格式返回符合条件的所有部门
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findDepartmentTree(QueryCondition condition) throws Exception;

    /**
     * 返回指定岗位下符合条件的部门
     *
     * @param postId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByPost(String postId, QueryCondition condition) throws Exception;

    /**
     * 所有父级 departmentId 为parentId的部门列表
     *
     * @param parentId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findChildren(String parentId, QueryCondition condition) throws Exception;

    /**
     * 所有父级 departmentId 为parentId的部门是否存在
     *
     * @param parentId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean hasChildren(String parentId, QueryCondition condition) throws Exception;

    /**
     * 返回父级部门
     *
     * @param departmentId
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Department findParent(String departmentId) throws Exception;

    /**
     * 返回符合条件的指定用户下拥有的部门
     *
     * @param userId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findByUser(String userId, QueryCondition condition) throws Exception;

    /**
     * 指定用户关联的所有部门角色，便于判断用户属于哪个部门
     *
     * @param userId
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findDepRoleByUser(String userId) throws Exception;

    /**
     * 返回指定权限下符合条件的部门角色
     *
     * @param authorityId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findByAuthority(String authorityId, QueryCondition condition) throws Exception;

    /**
     * Overload of findByAuthority(authorityId, condition) that adds a raw Class parameter; unlike
     * the matching overload in PostController, it is not bounded to BaseAuthority, so any Class
     * argument compiles here.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findByAuthority(String authorityId, Class type, QueryCondition condition) throws Exception;

    /**
     * 返回指定部门下的指定角色级别
     *
     * @param departmentId
     * @param roleName
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DepRole getDepRole(String departmentId, String roleName) throws Exception;

    /**
     * Resolves a single DepRole by the role's own id with no QueryCondition, whereas getDepRole
     * above resolves one by department id and role name.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DepRole getDepRoleById(String roleId) throws Exception;

    /**
     * Returns DepRole records filtered only by the condition, with no department, user or
     * authority fixed in advance by the signature.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findDepRole(QueryCondition condition) throws Exception;

    /**
     * Same filtering input as findDepRole, but the result comes back as a DataList instead of a
     * plain List; the name says a total count accompanies the records.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<DepRole> findDepRoleWithTotalCount(QueryCondition condition) throws Exception;

    /**
     * 移除指定部门下的角色
     *
     * @param condition
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeDepRole(QueryCondition condition) throws Exception;

    /**
     * Set-based counterpart to hasChildren(parentId, condition): it takes many department ids at
     * once and returns Department records instead of a boolean, with the same parameter shape as
     * findHasPost below.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findHasChild(Set<String> departmentIds, QueryCondition condition) throws Exception;

    /**
     * 查找包含关联岗位的部门
     *
     * @param departmentIds
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Department> findHasPost(Set<String> departmentIds, QueryCondition condition) throws Exception;


    /**
     * 返回指定角色级别下的部门角色
     * @param departmentId
     * @param roleIds
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<DepRole> findDepRoleIn(String departmentId, Set<String> roleIds, QueryCondition condition) throws Exception;

    /**
     * 返回符合条件的部门数目
     *
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getDepartmentCount(QueryCondition condition) throws Exception;

    /**
     * 删除fake部门及以下部门
     *
     * @param condition
     */
    void removeWithoutChildren(QueryCondition condition) throws Exception;
}
