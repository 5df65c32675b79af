/*
 * Builds module lists from the shared expandType lookup without using the user id. The first
 * overload drops entries that ModuleRestrictionBuilderBox filters out of the module entry. The
 * bean overload reuses that list, also drops entries filtered out of authority management, and
 * maps each remaining entry to a bean holding id, display name twice and parent id. The
 * authorityType argument is not consulted.
 */
package com.fr.decision.webservice.v10.module.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;

import java.util.ArrayList;
import java.util.List;

public class SuperDecisionMgrModuleController extends com.fr.decision.webservice.v10.module.controller.AbstractDecisionMgrModuleController {

    /**
     * Single shared instance; the private constructor prevents others from being created.
     */
    public static final com.fr.decision.webservice.v10.module.controller.SuperDecisionMgrModuleController KEY = new com.fr.decision.webservice.v10.module.controller.SuperDecisionMgrModuleController();

    private SuperDecisionMgrModuleController() {
    }

    @Override
    public List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception {
        List<Authority> decMgrModules = getAuthorityModules(keyword);

        List<Authority> result = new ArrayList<Authority>();
        // A null or empty lookup gives an empty list rather than null, and order stays the
        // sortIndex order from the lookup.
        if (decMgrModules != null && !decMgrModules.isEmpty()) {
            for (Authority decMgrModule : decMgrModules) {
                if (ModuleRestrictionBuilderBox.filterInModuleEntry(decMgrModule)) {
                    continue;
                }
                result.add(decMgrModule);
            }
        }
        return result;
    }

    @Override
    public List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception {
        // Reuses the overload above, so an entry must pass both filters, the module-entry one and
        // then the authority-management one, to become a bean.
        List<Authority> decMgrModules = getDecisionMgrModules(userId, keyword);
        List<DecisionMgrModuleBean> decisionMgrModuleBeans = new ArrayList<DecisionMgrModuleBean>();
        if (decMgrModules != null && !decMgrModules.isEmpty()) {
            for (Authority decMgrModule : decMgrModules) {
                if (ModuleRestrictionBuilderBox.filterInAuthorityManagement(decMgrModule)) {
                    continue;
                }
                DecisionMgrModuleBean decisionMgrModuleBean = new DecisionMgrModuleBean(decMgrModule.getId(), decMgrModule.getDisplayName(), decMgrModule.getDisplayName());
                decisionMgrModuleBean.setpId(decMgrModule.getParentId());
                decisionMgrModuleBeans.add(decisionMgrModuleBean);
            }
        }
        return decisionMgrModuleBeans;
    }
}
