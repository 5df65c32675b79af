package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.controller.DecisionMgrModuleController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.EntryController;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.authority.controller.CommonPrivilegeController;
import com.fr.decision.webservice.v10.authority.controller.SuperPrivilegeController;
import com.fr.decision.webservice.v10.datasource.connection.controller.CommonConnectionController;
import com.fr.decision.webservice.v10.datasource.connection.controller.SuperConnectionController;
import com.fr.decision.webservice.v10.entry.controller.CommonEntryController;
import com.fr.decision.webservice.v10.entry.controller.SuperEntryController;
import com.fr.decision.webservice.v10.login.controller.CommonAuthenticController;
import com.fr.decision.webservice.v10.login.controller.SuperAuthenticController;
import com.fr.decision.webservice.v10.module.controller.CommonDecisionMgrModuleController;
import com.fr.decision.webservice.v10.module.controller.SuperDecisionMgrModuleController;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.controller.CommonCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.CommonDepartmentController;
import com.fr.decision.webservice.v10.user.controller.CommonPostController;
import com.fr.decision.webservice.v10.user.controller.CommonUserController;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.SuperDepartmentController;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.decision.webservice.v10.user.controller.SuperUserController;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按用户身份挑选控制器：超级管理员用 Super 系列（不做权限过滤），
 * 其他用户（分级管理员等）用 Common 系列（按其权限过滤）。
 * 另外提供权限明细与前端 bean 之间的转换。
 */
public class ControllerFactory {

    private static final ControllerFactory INSTANCE = new ControllerFactory();

    private ControllerFactory() {
    }

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    private boolean isSuper(String userId) {
        return UserService.getInstance().isAdmin(userId);
    }

    public EntryController getEntryController(String userId) {
        return isSuper(userId) ? SuperEntryController.KEY : CommonEntryController.KEY;
    }

    public UserController getUserController(String userId) {
        return isSuper(userId) ? SuperUserController.KEY : CommonUserController.KEY;
    }

    public DepartmentController getDepartmentController(String userId) {
        return isSuper(userId) ? SuperDepartmentController.KEY : CommonDepartmentController.KEY;
    }

    public PostController getPostController(String userId) {
        return isSuper(userId) ? SuperPostController.KEY : CommonPostController.KEY;
    }

    public CustomRoleController getCustomRoleController(String userId) {
        return isSuper(userId) ? SuperCustomRoleController.KEY : CommonCustomRoleController.KEY;
    }

    public ConnectionController getConnectionController(String userId) {
        return isSuper(userId) ? SuperConnectionController.KEY : CommonConnectionController.KEY;
    }

    public AuthenticController getAuthenticController(String userId) {
        return isSuper(userId) ? SuperAuthenticController.KEY : CommonAuthenticController.KEY;
    }

    public PrivilegeController getPrivilegeController(String userId) {
        return isSuper(userId) ? SuperPrivilegeController.KEY : CommonPrivilegeController.KEY;
    }

    public DecisionMgrModuleController getDecisionMgrModuleController(String userId) {
        return isSuper(userId) ? SuperDecisionMgrModuleController.KEY : CommonDecisionMgrModuleController.KEY;
    }

    /**
     * 权限明细转成前端的权限明细 bean
     */
    public static List<PrivilegeDetailBean> transferAuthorityDetails2PrivilegeDetails(List<AuthorityDetail> details) {
        List<PrivilegeDetailBean> beans = new ArrayList<PrivilegeDetailBean>();
        if (details == null) {
            return beans;
        }
        for (AuthorityDetail detail : details) {
            if (detail == null || detail.getAuthorityType() == null || detail.getAuthorityValue() == null) {
                continue;
            }
            beans.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
        }
        return beans;
    }

    /**
     * 权限明细转成前端的权限 bean（只含权限值）
     */
    public static PrivilegeBean transferAuthorityDetails2PrivilegeBean(List<AuthorityDetail> details) {
        PrivilegeBean privilegeBean = new PrivilegeBean();
        privilegeBean.setValues(transferAuthorityDetails2PrivilegeDetails(details).toArray(new PrivilegeDetailBean[0]));
        privilegeBean.setHighLight(needHighLight(details));
        return privilegeBean;
    }

    /**
     * 前端的权限 bean 转成权限明细
     *
     * @return 权限明细，bean 中没有权限值时为 null
     */
    public static List<AuthorityDetail> getAuthorityDetailsFromPrivilege(PrivilegeBean privilegeBean) {
        if (privilegeBean == null || privilegeBean.getValues() == null) {
            return null;
        }
        List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
        for (PrivilegeDetailBean detailBean : privilegeBean.getValues()) {
            if (detailBean == null) {
                continue;
            }
            details.add(new AuthorityDetail()
                    .authorityType(AuthorityType.fromInteger(detailBean.getPrivilegeType()))
                    .authorityValue(AuthorityValue.fromInteger(detailBean.getPrivilegeValue())));
        }
        return details;
    }

    /**
     * 是否需要高亮：节点上有真实生效（允许）的权限
     */
    public static boolean needHighLight(List<AuthorityDetail> details) {
        if (details == null) {
            return false;
        }
        for (AuthorityDetail detail : details) {
            if (detail != null && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只保留在给定权限类型下可见（允许，或因子节点有权限而可见）的权限节点
     *
     * @param authorityType     权限类型，为 null 时不过滤
     * @param originAuthorities 原始权限节点
     * @return 过滤后的权限节点
     */
    public static <T extends BaseAuthority> List<T> filterAuthoritiesWithAuthorityType(AuthorityType authorityType, List<T> originAuthorities) {
        List<T> filtered = new ArrayList<T>();
        if (originAuthorities == null) {
            return filtered;
        }
        if (authorityType == null) {
            filtered.addAll(originAuthorities);
            return filtered;
        }
        for (T authority : originAuthorities) {
            List<AuthorityDetail> details = authority.getAuthorityDetailList();
            if (details == null) {
                continue;
            }
            for (AuthorityDetail detail : details) {
                if (detail.getAuthorityType() == authorityType
                        && (detail.getAuthorityValue() == AuthorityValue.ACCEPT || detail.getAuthorityValue() == AuthorityValue.FAKE)) {
                    filtered.add(authority);
                    break;
                }
            }
        }
        return filtered;
    }

    /**
     * 把部门（岗位）的权限明细放进树节点 bean
     */
    public static void setDepartmentPrivilegeDetails(DepartmentPostBean bean, List<AuthorityDetail> details) {
        if (bean == null || details == null) {
            return;
        }
        bean.setPrivilegeDetailBeanList(transferAuthorityDetails2PrivilegeDetails(details));
    }

    /**
     * 部门-岗位复合id对应的名称，形如 "上级部门/部门-岗位"
     *
     * @param departmentPostId 部门-岗位复合id或部门id
     * @return 名称
     */
    public static String getDepartmentPostNameById(String departmentPostId) throws Exception {
        if (StringUtils.isEmpty(departmentPostId)) {
            return StringUtils.EMPTY;
        }
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        String name = DepartmentService.getInstance().getDepartmentFullPath(depRole.getDepartmentId());
        if (StringUtils.isNotEmpty(depRole.getPostId())) {
            name = name + "-" + PositionService.getInstance().getPostNameById(depRole.getPostId());
        }
        return name;
    }
}
