/*
 * Declares post operations: adding a post under a department, linking and unlinking posts and
 * departments, lookups by department, user or authority, a child check and counting, plus
 * inherited generic, in/not-in and alias operations typed to Post, as in DepartmentController. Its
 * findByAuthority overload bounds the type argument to Class<? extends BaseAuthority>, which is
 * stricter than the raw Class in DepartmentController. Here hasChildren takes a postId and, by its
 * own doc, asks about departments holding that post, not about child records of the same type as
 * DepartmentController.hasChildren does.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 岗位的操作接口
 */
public interface PostController extends BaseController<Post>, InParamsOperator<Post>, RefreshAliasOperator {


    /**
     * 添加岗位
     *
     * @param post               待添加的岗位
     * @param belongDepartmentId 所属部门
     * @throws Exception 异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void add(Post post, String belongDepartmentId) throws Exception;

    /**
     * 添加岗位到部门下
     * @param postId
     * @param departmentId
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addPostToDepartment(String postId, String departmentId) throws Exception;

    /**
     * 将关联的岗位和部门的关系解除
     * @param postId 岗位id
     * @param departmentId 部门id
     * @throws Exception 异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removePostFromDepartment(String postId, String departmentId) throws Exception;

    /**
     * 根据部门id查找岗位
     * @param departmentId 部门id
     * @param condition 查询的其他条件
     * @return 岗位列表
     * @throws Exception 异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Post> findByDepartment(String departmentId, QueryCondition condition) throws Exception;

    /**
     * 根据用户id查找岗位
     * @param userId 用户id
     * @param condition 查询的其他条件
     * @return 岗位列表
     * @throws Exception 异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Post> findByUser(String userId, QueryCondition condition) throws Exception;

    /**
     * 查询关联岗位
     * @param authorityId
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Post> findByAuthority(String authorityId, QueryCondition condition) throws Exception;

    /**
     * 查询关联岗位，增加 AuthorityType 的筛选
     * @param authorityId
     * @param authorityType
     * @param condition
     * @return
     * @throws Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<Post> findByAuthority(String authorityId, Class<? extends BaseAuthority> authorityType, QueryCondition condition) throws Exception;

    /**
     * 查询是否存在包含指定岗位的部门
     * @param postId 岗位id
     * @param condition 查询的其他条件
     * @return 是否存在
     * @throws Exception 异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean hasChildren(String postId, QueryCondition condition) throws Exception;

    /**
     * Returns a long count of posts matching the condition, parallel to
     * DepartmentController.getDepartmentCount; it takes no department or user id, so any scoping
     * has to be carried in the condition.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getPostCount(QueryCondition condition) throws Exception;
}
