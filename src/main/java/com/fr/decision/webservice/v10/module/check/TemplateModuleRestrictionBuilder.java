package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Hides the template directory management module. The query condition and the authority management
 * filter apply when the FsBI licence function is missing or edit-report authority is off in
 * FSConfig. The module entry filter checks only FsBI, so with FsBI supported and edit-report
 * authority off, the module stays in entries.
 */
public class TemplateModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        //过滤模板目录
        if (!VT4FR.FsBI.isSupport() || !FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority()) {
            return RestrictionFactory.neq("id", "decision-management-directory");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        // The id is compared first, so no other module is ever filtered here, whatever the licence
        // and config state.
        if (ComparatorUtils.equals(module.getId(), "decision-management-directory")) {
            return !VT4FR.FsBI.isSupport() || !FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority();
        }
        return false;
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !VT4FR.FsBI.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-directory");
    }
}
