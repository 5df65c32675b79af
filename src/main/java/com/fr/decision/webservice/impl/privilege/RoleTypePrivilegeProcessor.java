package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 这个类用来处理
 * {@link DepartmentPostPrivilegeProcessor}
 * 和
 * {@link RolePrivilegeProcessor}
 * 共有逻辑
 */
public abstract class RoleTypePrivilegeProcessor {

    /**
     * 生成对应的processorType
     * @return String 这个processor 处理的key
     */
    public abstract String processorType();

    /**
     * 获取角色类型
     * @return RoleType
     */
    public abstract RoleType roleType();

    /**
     * 生成对应的查询条件
     * @param ids ids
     * @return QueryCondition
     */
    public abstract QueryCondition createQueryCondition(List<String> ids);

    /**
     * 获取对应的权限实体根据RoleId
     *
     * @param id                在realm中对应的Id
     * @param acceptEntityTypes 接受的输入类型
     * @param queryCondition    查询条件
     * @return 权限实体数组
     * @throws Exception 过程中出现的异常
     */
    public abstract List<PrivilegeBean> getAuthorityEntity(String id, Integer[] acceptEntityTypes, QueryCondition queryCondition) throws Exception;

    /**
     * 更新实体存储权限
     *
     * @param operator         操作者
     * @param roleId           角色Id
     * @param entityId         权限实体Id
     * @param authorityDetails 权限值
     * @throws Exception 中间出现的异常
     */
    public abstract void updateAuthority(String operator, String roleId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption, boolean isBatch) throws Exception;

    public void updateAuthority(String roleId, String entityId, AuthorityDetail[] authorityDetails) throws Exception {
        this.updateAuthority("", roleId, entityId, authorityDetails, UpdatePrivilegeClearOption.ALL, false);
    }

    /**
     * 组装结构体
     *
     * @param externalType 外部类型
     * @param id           Id
     * @return 权限实体
     * @throws Exception 异常
     */
    public abstract List<PrivilegeBean> getExternalAuthorityEntity(String id, String externalType, QueryCondition queryCondition) throws Exception;

    /**
     * 组装结构体
     *
     * @param roleId           角色Id
     * @param entityId         权限实体Id
     * @param authorityDetails 权限集合
     * @param externalType     外部类型
     * @throws Exception 异常
     */
    public abstract void updateExternalAuthority(String operator, String roleId, String entityId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption clearOption, boolean isBatch) throws Exception;

    /**
     * 更新实体存储权限
     *
     * @param roleId           角色Id
     * @param entityId         权限实体Id
     * @param authorityDetails 权限值
     * @param externalType     外部类型
     * @throws Exception 中间出现的异常
     */
    public void updateExternalAuthority(String roleId, String entityId, AuthorityDetail[] authorityDetails, String externalType) throws Exception {
        updateExternalAuthority("", roleId, entityId, authorityDetails, externalType, UpdatePrivilegeClearOption.ALL, false);
    }

    /**
     * 标识符->身份权限
     *
     * @param authorityEntityId 权限实体
     * @param ids               ids
     * @return PrivilegeBean 内部权限
     * @throws Exception 过程中出现的异常
     */
    public abstract List<PrivilegeBean> getRolePrivilegesByEntity(String authorityEntityId, Set<String> ids) throws Exception;


    /**
     * 标识符->身份权限
     *
     * @param authorityType     类型
     * @param authorityEntityId 权限实体
     * @param ids               ids
     * @return PrivilegeBean 外部权限
     * @throws Exception 过程中出现的异常
     */
    public abstract List<PrivilegeBean> getRolePrivilegesByExternalEntity(String authorityEntityId, String authorityType, Set<String> ids) throws Exception;

    /**
     * 根据权限实体搜索部门或者岗位
     *
     * @param authorityEntityId 权限实体的Id
     * @param queryCondition    查询条件
     * @param keyword           关键词
     * @param limit             最多限制查询多少个
     * @param start             从多少开始
     * @return PrivilegeBean 列表
     * @throws Exception 过程中出现的异常
     */
    public abstract PageBean<CarrierBean> getCarriersByEntity(String authorityEntityId, QueryCondition queryCondition, String keyword, int limit, int start) throws Exception;

    /**
     * 根据外部类型搜索部门或者岗位
     *
     * @param authorityEntityId 权限实体的Id
     * @param externalType      外部类型
     * @param queryCondition    查询条件
     * @param keyword           关键词
     * @param limit             最多限制查询多少个
     * @param start             从多少开始
     * @return PrivilegeBean 列表
     * @throws Exception 过程中出现的异常
     */
    public abstract PageBean<CarrierBean> getCarriersByExternalEntity(String authorityEntityId, String externalType, QueryCondition queryCondition, String keyword, int limit, int start) throws Exception;

    /**
     * 获取定义的角色的权限变更记录
     *
     * @param id                roleId
     * @param acceptEntityTypes 接受的输入类型
     * @return 记录
     * @throws Exception 过程中出现的异常
     */
    public abstract List<AuthorityRecord> getAuthorityRecord(String id, Integer[] acceptEntityTypes) throws Exception;

    /**
     * 获取定义的角色的权限变更记录
     *
     * @param roleId      roleId
     * @param externalType 外部类型
     * @return 记录
     * @throws Exception 过程中出现的异常
     */
    public abstract List<AuthorityRecord> getExternalAuthorityRecord(String roleId, String externalType) throws Exception;


    /**
     * 清空放入的Id对应的权限操纵
     *
     * @param id                roleId
     * @param acceptEntityTypes entry的值对应的输入类型
     * @throws Exception 过程中出现的异常
     */
    public abstract void clearAuthority(String id, Integer[] acceptEntityTypes) throws Exception;

    /**
     * 清空外部的权限类型
     *
     * @param id       roleId
     * @param refName refName
     * @throws Exception 过程中出现的异常
     */
    public abstract void clearExternalAuthority(String id, String refName) throws Exception;

    /**
     * 通过roleId获取名称
     *
     * @param roleId id
     * @return 名称
     */
    public abstract String getCarrierNameByCarrierId(String roleId) throws Exception;


    String generateResourceMessage(String roleId) throws Exception {
        return getCarrierNameByCarrierId(roleId);
    }

    List<PrivilegeBean> createPrivilegeListFromAuthorities(BaseAuthority[] list) {
        List<PrivilegeBean> privilegeBeans = new ArrayList<>();
        for (BaseAuthority userAuth : list) {
            PrivilegeBean entityPrivilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(userAuth.getAuthorityDetailList());
            entityPrivilegeBean.setId(userAuth.getId());
            privilegeBeans.add(entityPrivilegeBean);
        }
        return privilegeBeans;
    }

    void recordInternalAuthoritySetting(String roleId, String entityId, AuthorityDetail detail) {
        try {
            Authority authority = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entityId);
            InternalPrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getInternalType(authority.getExpandType());
            if (privilegeType != null) {
                recordAuthoritySetting(privilegeType.getModule(), privilegeType.getDetailNodeName(authority), roleId, privilegeType.generatePrivilegeType(detail.getAuthorityType()), privilegeType.generateOperateType(detail.getAuthorityValue()));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    boolean detailChanged(AuthorityDetail newDetail, List<AuthorityDetail> oldDetails) {
        if (!oldDetails.isEmpty()) {
            for (AuthorityDetail oldDetail : oldDetails) {
                if (newDetail.getAuthorityType().toInteger() == oldDetail.getAuthorityType().toInteger()) {
                    return newDetail.getAuthorityValue() != oldDetail.getAuthorityValue();
                }
            }
        }
        // 没有旧值时,非拒绝即视为变更
        return newDetail.getAuthorityValue() != AuthorityValue.REJECT;
    }

    void recordExternalAuthoritySetting(String roleId, String externalType, String entityId, AuthorityDetail detail) {
        try {
            ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
            recordAuthoritySetting(externalPrivilegeType.getModule(), externalPrivilegeType.getDetailNodeName(entityId), roleId, externalPrivilegeType.generatePrivilegeType(detail.getAuthorityType()), externalPrivilegeType.generateOperateType(detail.getAuthorityValue()));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    void cleanChildrenAuthority(String operator, String roleId, RoleType roleType, String driverId, AuthorityDetail[] authorities, ExternalPrivilegeType externalPrivilegeType) throws Exception {
        if (StringUtils.isEmpty(operator)) {
            return;
        }
        Set<AuthorityType> types = new HashSet<>();
        for (AuthorityDetail authorityDetail : authorities) {
            types.add(authorityDetail.getAuthorityType());
        }
        Restriction roleRestriction = RestrictionFactory.eq("roleId", roleId);

        if (externalPrivilegeType != null) {
            externalPrivilegeType.clearByRoleRestriction(roleRestriction, operator, roleType, driverId, types);
        } else {
            AuthorityContext.getInstance().getAuthorityController().clearAuthorityWithRoleRestriction(roleRestriction, operator, roleType, driverId, types);
        }
    }

    private void recordAuthoritySetting(String module, String detail, String result, String privilegeType, String operateType) {
        try {
            if (detail != null) {
                String detailContent = InterProviderFactory.getProvider().getLocText("Dec-Authority_Set_Detail", new String[]{detail, privilegeType});
                MetricRegistry.getMetric().submit(OperateMessage.build(module, "Dec-Authority_Set", this.generateResourceMessage(result), operateType, detailContent));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
