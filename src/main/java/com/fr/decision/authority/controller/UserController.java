package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Authority controller for User
 */
public interface UserController extends BaseController<User>, InParamsOperator<User>, RefreshAliasOperator {

    /**
     * Add user to department and post
     *
     * @param userId       User id
     * @param departmentId Department id
     * @param postId       Post id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;

    /**
     * Add users to department and post
     *
     * @param userIds       user id list
     * @param departmentId  department id
     * @param postId        post id
     * @throws Exception  error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchAddUserToDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception;

    /**
     * Add user to department
     *
     * @param userId       User id
     * @param departmentId Department id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addUserToDepartment(String userId, String departmentId) throws Exception;

    /**
     * Add user to post
     *
     * @param userId User id
     * @param postId Post id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addUserToPost(String userId, String postId) throws Exception;

    /**
     * Add user to custom role
     *
     * @param userId User id
     * @param roleId Custom role id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addUserToCustomRole(String userId, String roleId) throws Exception;

    /**
     * batch add user to custom role
     *
     * @param userIds     user id list
     * @param roleId      custom role id
     * @throws Exception  error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchAddUserToCustomRole(List<String> userIds, String roleId) throws Exception;

    /**
     * Remove user from department and post
     *
     * @param userId       User id
     * @param departmentId Department id
     * @param postId       Post id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;

    /**
     * batch remove users from department and post
     *
     * @param userId       User id list
     * @param departmentId Department id
     * @param postId       Post id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchRemoveUserFromDepartmentAndPost(List<String> userId, String departmentId, String postId) throws Exception;

    /**
     * Remove user from department
     *
     * @param userId       User id
     * @param departmentId Department id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserFromDepartment(String userId, String departmentId) throws Exception;

    /**
     * Remove user from post
     *
     * @param userId User id
     * @param postId Post id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserFromPost(String userId, String postId) throws Exception;

    /**
     * Remove user from custom role
     *
     * @param userId UserId
     * @param roleId Custom role id
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserFromCustomRole(String userId, String roleId) throws Exception;

    /**
     * batch remove user from custom role
     *
     * @param userIds     user id list
     * @param roleId      the id of the custom role to be remove from
     * @throws Exception  Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchRemoveUserFromCustomRole(List<String> userIds, String roleId) throws Exception;

    /**
     * Find user by department and post
     *
     * @param departmentId  Department id
     * @param postId        Post id
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition condition) throws Exception;

    /**
     * Find users by department
     *
     * @param departmentId  Department id
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepartment(String departmentId, QueryCondition condition) throws Exception;

    /**
     * Find users by custom role
     *
     * @param roleId        Role id
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByCustomRole(String roleId, QueryCondition condition) throws Exception;

    /**
     * Find users by authority of others
     *
     * @param entityId      Id of the entity which has authority from
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<User> findByAuthority(String entityId, QueryCondition condition) throws Exception;

    /**
     * Find users by external class type and authority of others
     *
     * @param entityId          Id of the entity which has authority from
     * @param externalClass     External class type
     * @param condition         Query condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<User> findByAuthority(String entityId, Class externalClass, QueryCondition condition) throws Exception;

    /**
     * Find users by product type
     *
     * @param userProductType   Product type
     * @param productInclusive  Whether the filter condition of the product type is inclusive
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByUserProductType(UserProductTypeKey userProductType, boolean productInclusive, QueryCondition condition) throws Exception;

    /**
     * Find users between some user product types
     *
     * @param startProductType  Search product type
     * @param rangeProductTypes Product type search range
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findBetweenUserProductTypes(UserProductTypeKey startProductType, List<UserProductTypeKey> rangeProductTypes, QueryCondition condition) throws Exception;

    /**
     * Add a user product type
     *
     * @param userId           User id
     * @param userProductType  Product type
     * @throws Exception       Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addUserProductType(String userId, UserProductTypeKey userProductType) throws Exception;

    /**
     * batch add user product type
     *
     * @param userId            User id
     * @param userProductType   Product type
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchAddUserProductType(List<String> userId, UserProductTypeKey userProductType) throws Exception;
    
    /**
     * Add password change time of user
     * 
     * @param userId    User id
     * @param changeKey Password change time key
     * @param changTime Password change time value
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addPasswordChangeTime(String userId, PasswordChangeTimeKey changeKey, Date changTime) throws Exception;
    
    /**
     * Update password history list of user
     * 
     * @param userId             User id
     * @param historyKey         Password history key
     * @param newPasswordHistory New password history value
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updatePasswordHistoryList(String userId, PasswordHistoryListKey historyKey, List<String> newPasswordHistory) throws Exception;

    /**
     * Remove user product type
     *
     * @param userId          User id
     * @param userProductType Product type
     * @throws Exception      Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserProductType(String userId, UserProductTypeKey userProductType) throws Exception;

    /**
     * batch remove user product type
     *
     * @param userId          User id
     * @param userProductType Product type
     * @throws Exception      Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchRemoveUserProductType(List<String> userId, UserProductTypeKey userProductType) throws Exception;

    /**
     * Remove user product type
     *
     * @param userId            User id
     * @param userProductType   Product type
     * @param inclusive         Whether the stop product type should be included
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeUserProductType(String userId, UserProductTypeKey userProductType, boolean inclusive) throws Exception;

    /**
     * batch remove user product type
     *
     * @param userId            User id list
     * @param userProductType   Product type
     * @param inclusive         Whether the stop product type should be included
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void batchRemoveUserProductType(List<String> userId, UserProductTypeKey userProductType, boolean inclusive) throws Exception;

    /**
     * Find users which do not add to the department or the post
     *
     * @param departmentId  Department id
     * @param postId        Post id
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition condition) throws Exception;

    /**
     * Find user by department role and custom role
     *
     * @param depRoleIds       Department role id set
     * @param roleId           Custom role id
     * @param inRoleInclusive  Whether filter condition of custom role is inclusive
     * @param condition        The other filter conditions
     * @return                 User list
     * @throws Exception       Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepRoleAndCustomRole(Set<String> depRoleIds, String roleId, boolean inRoleInclusive, QueryCondition condition) throws Exception;

    /**
     * Find users being in department role and not in custom role
     *
     * @param depRoleIds        Department role id set
     * @param roleId            Custom role id
     * @param withRoleInclusive Whether to find with custom role
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfCustomRole(Set<String> depRoleIds, String roleId, boolean withRoleInclusive, QueryCondition condition) throws Exception;

    /**
     * Find users belonging to department role and user product type
     *
     * @param depRoleIds               Department role id set
     * @param isStartProductTypeFilter Whether use department role as filter condition
     * @param startProductType         Search product type
     * @param withTypeInclusive        Whether to find with the user product type
     * @param condition                Filter condition
     * @return                         User list
     * @throws Exception               Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findByDepRoleAndUserProductType(Set<String> depRoleIds, boolean isStartProductTypeFilter, UserProductTypeKey startProductType,
                                                   boolean withTypeInclusive, QueryCondition condition) throws Exception;

    /**
     * Return user list in department role and not in user product type
     *
     * @param depRoleIds        Department role id set
     * @param withRoleInclusive Whether to find with the department role
     * @param startType         Search user product type
     * @param withTypeInclusive Whether to find with the user product type
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfUserProductType(Set<String> depRoleIds, boolean withRoleInclusive, UserProductTypeKey startType, boolean withTypeInclusive, QueryCondition condition) throws Exception;

    /**
     * Find users not belonging to the custom role
     *
     * @param roleId        Custom role id
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfCustomRole(String roleId, QueryCondition condition) throws Exception;

    /**
     * Find users not belonging to the user product type
     *
     * @param userProductType   Search user product type
     * @param productInclusive  Whether to find with the user product type
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNotOfUserProductType(UserProductTypeKey userProductType, boolean productInclusive, QueryCondition condition) throws Exception;

    /**
     * Find stand along users which do not belong to any department role
     *
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findStandAlongUser(QueryCondition condition) throws Exception;

    /**
     * Find stand along users, which have specified user product type, and do not belong to any department role
     *
     * @param userProductType   Search user product type
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findStandAlongUserWithProductType(UserProductTypeKey userProductType, QueryCondition condition) throws Exception;

    /**
     * Find stand along users, which does not have specified user product type, and do not belong to any department role
     *
     * @param userProductType   Search user product type
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey userProductType, QueryCondition condition) throws Exception;

    /**
     * Find stand along users, which belong to some user product types, and do not belong to any department role
     *
     * @param startProductType  Search product type
     * @param rangeProductTypes Product type search range
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey startProductType, List<UserProductTypeKey> rangeProductTypes, QueryCondition condition) throws Exception;

    /**
     * Find users which do not belong to any department role
     *
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findNoDepRoleUser(QueryCondition condition) throws Exception;

    /**
     * Find users of given department roles, include stand along users
     *
     * @param depRoleIds    Department role id set
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findUserOfDepRoleAndStandAlong(Set<String> depRoleIds, QueryCondition condition) throws Exception;

    /**
     * Find users of given custom roles, include stand along users
     *
     * @param roleIds       Custom role id set
     * @param condition     Filter condition
     * @return              User list
     * @throws Exception    Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findUserOfCustomRoleAndStandAlong(Set<String> roleIds, QueryCondition condition) throws Exception;

    /**
     * Find users belonging to department role
     *
     * @param depRoleIds        Department role id set
     * @param withRoleInclusive Whether to find with the department role
     * @param condition         Filter condition
     * @return                  User list
     * @throws Exception        Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRole(Set<String> depRoleIds, boolean withRoleInclusive, QueryCondition condition) throws Exception;

    /**
     * Find users belonging to department role and being in range set of other user product types
     *
     * @param depRoleIds               Department role id set
     * @param isStartProductTypeFilter Whether use department role as filter condition
     * @param startProductType         Search product type
     * @param rangeProductTypes        Product type search range
     * @param condition                Filter condition
     * @return                         User List
     * @throws Exception               Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    DataList<User> findInDepRoleAndBetweenUserProductTypes(Set<String> depRoleIds, boolean isStartProductTypeFilter, UserProductTypeKey startProductType, List<UserProductTypeKey> rangeProductTypes, QueryCondition condition) throws Exception;

    /**
     * Get user id by user name
     *
     * @param userName      User name
     * @return              User id
     * @throws Exception    Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    String getIdByUsername(String userName) throws Exception;

    /**
     * Whether given user is in given custom role
     *
     * @param userId        User id
     * @param roleId        Custom role id
     * @return              True if user is in custom role
     * @throws Exception    Exception
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean isUserInCustomRole(String userId, String roleId) throws Exception;

    /**
     * Find all the extra properties of one user.
     *
     * @param condition Filters.
     * @return Extra properties.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<ExtraProperty> findUserExtraProperty(QueryCondition condition) throws Exception;

    /**
     * Add one extra property of user. If existed, override it.
     *
     * @param extraProperty Extra property.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateUserExtraProperty(ExtraProperty extraProperty) throws Exception;

    /**
     * Get count of user by query condition
     *
     * @param queryCondition Filter condition
     * @return Count of user
     * @throws Exception Error occurs
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    long getUserCount(QueryCondition queryCondition) throws Exception;
}
