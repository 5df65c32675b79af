/*
 * Serves the decision-platform management modules for a user and checks a user's visit permission
 * on modules. Module lists come from the controller that ControllerFactory picks for the current
 * user. The first overload turns Authority records into beans carrying id, name and parent id, and
 * the second passes an authority type through. moduleVisitDetect asks the VisitDetector registered
 * for each module id and needs every non-empty id to permit.
 */
package com.fr.decision.webservice.v10.module;

import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.interceptor.detector.VisitDetector;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerModuleService {

    private static volatile ManagerModuleService INSTANCE;

    public static ManagerModuleService getInstance() {
        if (INSTANCE == null) {
            synchronized (ManagerModuleService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ManagerModuleService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 根据currentUserId获取对应的模块、特权
     *
     * @param currentUserId 当前用户的id
     * @param keyword       关键字
     * @return 该用户对于的管理模块信息
     * @throws Exception 数据库异常
     */
    public List<DecisionMgrModuleBean> getAllDecisionMgrModules(String currentUserId, String keyword) throws Exception {
        List<Authority> decMgrModules = ControllerFactory.getInstance().getDecisionMgrModuleController(currentUserId).getDecisionMgrModules(currentUserId, keyword);

        List<DecisionMgrModuleBean> decisionMgrModuleBeans = new ArrayList<DecisionMgrModuleBean>();
        for (Authority decMgrModule : decMgrModules) {
            // The display name is passed as both the second and third constructor arguments, and
            // the parent id is set afterwards so the beans can form a tree.
            DecisionMgrModuleBean decisionMgrModuleBean = new DecisionMgrModuleBean(decMgrModule.getId(), decMgrModule.getDisplayName(), decMgrModule.getDisplayName());
            decisionMgrModuleBean.setpId(decMgrModule.getParentId());
            decisionMgrModuleBeans.add(decisionMgrModuleBean);
        }

        return decisionMgrModuleBeans;
    }

    /**
     * The int is converted with AuthorityType.fromInteger, and the controller's list is returned
     * as is, with no bean mapping here.
     */
    public List<DecisionMgrModuleBean> getAllDecisionMgrModules(String currentUserId, String keyword, int authorityType) throws Exception {
        return ControllerFactory.getInstance()
                .getDecisionMgrModuleController(currentUserId)
                .getDecisionMgrModules(currentUserId, keyword, AuthorityType.fromInteger(authorityType));
    }

    /**
     * 检查当前用户是否拥有某些模块的某一项操作权限
     *
     * @param userId    当前用户Id
     * @param moduleIds 操作权限id集合
     * @return
     */
    public boolean moduleVisitDetect(String userId, String... moduleIds) {

        // An empty user id or a null id array denies at once. An empty array passes the loop
        // untouched and returns true.
        if (StringUtils.isEmpty(userId) | moduleIds == null) {
            return false;
        }

        for (String moduleId : moduleIds) {

            // Empty ids are skipped, not denied. For ("u1", "a", "", "b"), only a and b are
            // checked, and both must permit.
            if (StringUtils.isEmpty(moduleId)) {
                continue;
            }

            VisitDetector modulePrivilegeProvider = VisitDetectorRegistry.get(moduleId);
            try {
                if (!modulePrivilegeProvider.permit(userId)) {
                    return false;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return false;
            }
        }

        return true;
    }
}
