/*
 * Defines the contract an external resource category fulfils for privilege management, on top of
 * PrivilegeType. It covers naming the type and its record class, finders by department-post,
 * custom role, user and post, and updates that apply an AuthorityDetail with clear options. It
 * also covers bulk clears and the text used for display and logs. T is the authority record class
 * the finders return.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.PrivilegeType;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Set;

/**
 * 扩展的privilegeType，每个资源拥有管理权限的各种批量接口
 */
public interface ExternalPrivilegeType<T extends BaseAuthority> extends PrivilegeType {

    /**
     * 该外部资源类别的类型，当前数据连接的为 connection
     *
     * @return 该外部资源类别的类型
     */
    String externalType();

    /**
     * Runtime class of T; the shown implementations return the record class their controller
     * stores.
     */
    Class<T> externalClass();

    /**
     * 查询资源的子资源列表
     *
     * @param key            资源id
     * @param queryCondition 查询条件
     * @return 子资源列表
     * @throws Exception 查询失败
     */
    T[] findChildren(String key, QueryCondition queryCondition) throws Exception;

    /**
     * The DepRole carries both the department and post ids; the connection implementation treats
     * an empty post id as a department-only query.
     */
    T[] findByDepartmentPost(DepRole depRole, QueryCondition queryCondition)
            throws Exception;

    T[] findByCustomRole(String roleId, QueryCondition queryCondition) throws Exception;

    T[] findByUser(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * Unlike the other finders, this returns a List rather than an array.
     */
    List<T> findByPost(String postId, QueryCondition queryCondition) throws Exception;


    /**
     * Returns the authority records held by the role with the given id and role type.
     */
    List<AuthorityRecord> findAuthorityRecordByRoleId(String roleId, RoleType roleType) throws Exception;

    /**
     * Applies the authority value and type from the AuthorityDetail to one resource id; the clear
     * option carries the flags for clearing child-node and child-department authority.
     */
    void updateByDepartmentPost(DepRole depRole, String externalId, AuthorityDetail authorityDetail,
                                UpdatePrivilegeClearOption clearOption) throws Exception;

    void updateByCustomRole(String roleId, String externalId, AuthorityDetail authorityDetail,
                            UpdatePrivilegeClearOption clearOption) throws Exception;

    void updateByUser(String userId, String externalId, AuthorityDetail authorityDetail,
                      UpdatePrivilegeClearOption clearOption) throws Exception;

    void updateByPost(String postId, String externalId, AuthorityDetail authorityDetail,
                      UpdatePrivilegeClearOption clearOption) throws Exception;

    void clearByDepartmentPost(String depId, String postId) throws Exception;

    void clearByCustomRole(String roleId) throws Exception;

    void clearByUser(String userId) throws Exception;

    /**
     * Clears authorities of the given types on one resource, for roles matched by the restriction.
     */
    void clearByRoleRestriction(Restriction roleRestriction, String managerUserId,
                                RoleType roleType, String authorityId, Set<AuthorityType> types) throws Exception;

    /**
     * 列表查询的角色范围restriction条件，由各个扩展点实现
     *
     * @param managerUserId 管理用户id
     * @param authorityId   权限资源id
     * @return 角色范围条件
     * @throws Exception 查询失败
     */
    Restriction getRoleRestriction(String managerUserId, String authorityId) throws Exception;

    /**
     * Builds a display path for the given key; the shown implementations return an empty string
     * when the lookup fails.
     */
    String getDetailNodeName(String key);

    /**
     * Locale key naming this resource category; for example, the connection type returns its own
     * connection authority key.
     */
    String externalPrivilegeLocaleKey();
}
