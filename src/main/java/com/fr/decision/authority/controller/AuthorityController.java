package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限控制相关接口
 *
 */
public interface AuthorityController<T extends BaseAuthority> extends BaseController<T>, InParamsOperator<T> {
    //权限对应的实体的Type
    int getAuthorityEntityType();

    /**
     * 查询所有的权限树表结构
     *
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findAuthorityTree(QueryCondition condition) throws Exception;

    /**
     * 根据用户ID，获取所有的权限树节点数据
     *
     * @param userId 用户ID
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, QueryCondition condition) throws Exception;

    /**
     * 根据用户ID，获取所有的权限树节点数据，用户自定义的角色对应的权限树节点数据
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityType authorityType, QueryCondition condition) throws Exception;

    /**
     * 根据用户ID和读写类型，查找所有用户以及用户自定义的角色对应的权限树节点数据
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @param setDefault    是否需要实际存在的节点，不是模拟出来的节点
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityType authorityType, boolean setDefault, QueryCondition condition) throws Exception;

    /**
     * 根据用户ID和读写类型，查找所有角色以及角色树
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @param setDefault    是否需要实际存在的节点，不是模拟出来的节点
     * @param withCustom    是否包括自定义的角色
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityType authorityType, boolean setDefault, boolean withCustom, QueryCondition condition) throws Exception;

    /**
     * 根据用户ID和读写类型，查找所有用户相关的权限树节点，包括模拟出来的节点
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUserWithFakeAuthority(String userId, AuthorityType authorityType, QueryCondition condition) throws Exception;

    /**
     * 根据用户ID和读写类型，查找所有用户相关的权限树节点，不包括模拟出来的节点
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType authorityType, QueryCondition condition) throws Exception;

    /**
     * 根据用户自定义的角色ID，查询所有用户自定义的角色对应的权限树节点
     *
     * @param roleId 角色ID
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String roleId, QueryCondition condition) throws Exception;

    /**
     * 根据用户自定义的角色ID和权限类型，获取用户自定义的角色对应的权限树节点数据
     *
     * @param roleId  角色ID
     * @param roleTyp 权限类型
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String roleId, AuthorityType roleTyp, QueryCondition condition) throws Exception;

    /**
     * 根据角色名ID, 权限类型, 是否包含模拟权限, 查询所有用户自定义的角色对应的权限树节点
     *
     * @param roleId        角色ID
     * @param authorityType 权限类型
     * @param setDefault    是否包含系统默认类型
     * @param condition     查询条件
     * @return 所有的权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String roleId, AuthorityType authorityType, boolean setDefault, QueryCondition condition) throws Exception;

    /**
     * 根据岗位ID，查询所有岗位ID对应的权限树节点，不包括模拟出来的节点
     *
     * @param postId 岗位ID
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByPost(String postId, QueryCondition condition) throws Exception;

    /**
     * 根据岗位ID，查询所有岗位ID对应的权限树节点
     *
     * @param postId        岗位ID
     * @param authorityType 权限类型
     * @param setDefault    是否需要默认的模拟节点
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByPost(String postId, AuthorityType authorityType, boolean setDefault, QueryCondition condition) throws Exception;

    /**
     * 根据部门ID和岗位ID，查询所有部门ID以及岗位ID对应的权限树节点，不包括模拟出来的节点
     *
     * @param depId  部门ID
     * @param postId 岗位ID
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartmentAndPost(String depId, String postId, QueryCondition condition) throws Exception;

    /**
     * 根据部门ID和岗位ID，查询所有部门ID以及岗位ID对应的权限树节点，不包括模拟出来的节点
     *
     * @param depId         部门ID
     * @param postId        岗位ID
     * @param authorityType 权限类型
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartmentAndPost(String depId, String postId, AuthorityType authorityType, QueryCondition condition) throws Exception;

    /**
     * 根据部门ID，查询所有部门ID对应的权限树节点，不包括模拟出来的节点
     *
     * @param depId 部门ID
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartment(String depId, QueryCondition condition) throws Exception;

    /**
     * 查询所有顶层部门对应的权限树节点，不包括模拟出来的节点
     *
     * @return 所有权限树节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByRootDepartment(QueryCondition condition) throws Exception;

    /**
     * 根据节点ID，查询该节点对应的所有父级节点ID以及本身ID
     *
     * @param id 要查询的权限树节点ID
     * @return 所有父节点ID
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Set<String> findAllParentId(String id) throws Exception;

    /**
     * 根据节点ID，查询该节点以及所有子节点的ID
     *
     * @param id 根节点ID
     * @return 所有下级权限树节点ID
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Set<String> findAllChildrenId(String id) throws Exception;

    /**
     * 获取某个节点下面的子节点数据
     *
     * @param parentId 父级节点ID
     * @return 所有子节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findChildren(String parentId, QueryCondition condition) throws Exception;

    /**
     * 获取某个节点下面的子节点ID
     *
     * @param parentId 父级节点ID
     * @param condition 查询条件
     * @return 所有的子节点ID
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<String> findChildrenId(String parentId, QueryCondition condition) throws Exception;

    /**
     * 根据下级节点ID查询上级节点
     *
     * @param id 节点ID
     * @return 父级节点
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T findParent(String id) throws Exception;

    /**
     * 查询在下面的条件下的本表的查询条件
     * userId数据必须存在
     * 相关权限节点属于其的, 需要满足创建者是自己或者是有manage权限的户
     * 跟创建者相关的数据:
     * a) 权限
     * b) 模板
     * c) 集中管理组数据
     * d) 业务包
     * e) url链接
     * 跟创建者无关的:
     * a) 用户
     * b) 角色
     * c) 目录
     * d) 所有的机制相关的
     * e) 所有的ftl模块
     * f) 数据连接
     *
     * @param userId 用户名
     * @return 符合条件的子查询
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    SubQuery createAllManagerChildrenSubQuery(String userId, String foreignKey) throws Exception;

    /**
     * 更新扩展字段的数据
     *
     * @param record
     * @param expandType
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateExpandData(BaseDataRecord record, int expandType) throws Exception;

    /**
     * 设置某一用户对于指定节点以及权限的值
     *
     * @param userId        用户ID
     * @param authorityType 权限类型
     * @param targetId      设置权限的节点ID
     * @param value         权限值
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setUserAuthorityValue(String userId, AuthorityValue value, String targetId, AuthorityType authorityType) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setUserAuthorityValue(String userId, AuthorityValue value, String targetId, AuthorityType authorityType, boolean children) throws Exception;

    /**
     * 清除用户相关权限
     *
     * @param userId 用户ID
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityValue(String userId) throws Exception;

    /**
     * 清除用户的指定权限类型，指定权限目标
     *
     * @param userId        用户ID
     * @param targetId      目标ID
     * @param authorityType 权限对应的类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityValue(String userId, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 设置某一用户自定义的角色针对指定目标的权限
     *
     * @param roleId        用户自定义的角色ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setCustomAuthorityValue(String roleId, AuthorityValue value, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 设置某一用户自定义的角色针对指定目标的权限
     *
     * @param roleId        用户自定义的角色ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setCustomAuthorityValue(String roleId, AuthorityValue value, String targetId, AuthorityType authorityType, boolean children) throws Exception;

    /**
     * 清除自定义的角色相关权限
     *
     * @param roleId 角色ID
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityValue(String roleId) throws Exception;

    /**
     * 清除自定义的角色的指定权限类型，指定权限目标
     *
     * @param roleId        角色ID
     * @param targetId      目标ID
     * @param authorityType 权限对应的类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityValue(String roleId, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 设置某一部门下的特定岗位对于指定节点以及权限的值
     *
     * @param depId         部门ID
     * @param postId        岗位ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String depId, String postId, AuthorityValue value, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 设置某一部门下的特定岗位对于指定节点以及权限的值
     *
     * @param depId         部门ID
     * @param postId        岗位ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String depId, String postId, AuthorityValue value, String targetId, AuthorityType authorityType, boolean children) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String depId, String postId, AuthorityValue value, String targetId, AuthorityType authorityType, boolean children, boolean includeManager) throws Exception;

    /**
     * 设置某一岗位下指定节点以及权限的值
     *
     * @param postId        岗位ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setPostAuthorityValue(String postId, AuthorityValue value, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 设置某一岗位下指定节点以及权限的值
     *
     * @param postId        岗位ID
     * @param value         权限值
     * @param targetId      设置权限的节点ID
     * @param authorityType 权限类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setPostAuthorityValue(String postId, AuthorityValue value, String targetId, AuthorityType authorityType, boolean children) throws Exception;

    /**
     * 清除某部门-岗位的权限
     *
     * @param depId  部门ID
     * @param postId 岗位ID
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityValue(String depId, String postId) throws Exception;

    /**
     * 清除某部门-岗位特定类别的权限
     *
     * @param depId         部门ID
     * @param postId        岗位ID
     * @param targetId      目标ID
     * @param authorityType 权限对应的类型
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityValue(String depId, String postId, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 查询用户对于某一权限节点、某一权限类型是否有权限
     *
     * @param userId        用户ID
     * @param targetId      节点ID
     * @param authorityType 权限类型
     * @return 是否有权限
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean doesUserHaveAuthority(String userId, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * 删除节点以及其所有子节点的权限记录
     *
     * @param queryCondition 查询条件
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeRecursive(QueryCondition queryCondition) throws Exception;

    /**
     * 按ID列表获取对应的权限记录
     *
     * @return ID对应的权限记录
     * @throws Exception 数据库操作可能抛出异常
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> list) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthorityRecord> findAuthorityRecord(String userId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthorityRecord> findAuthorityRecordByRoleId(String roleId, RoleType roleType, Integer[] targetIds) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void overwriteAuthorityRecord(String roleId, List<AuthorityRecord> records) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearAuthorityWithRoleRestriction(Restriction restriction, String roleId, RoleType roleType, String targetId, Set<AuthorityType> types) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Map<String, AcceptedAuthoritySource> calculateIdByAuthorityTreeNodeWithAuthoritySource(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getAuthorityCount(QueryCondition condition) throws Exception;

}
