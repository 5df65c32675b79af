package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Hides the intelligent-detect maintenance module when the AIOperation licence function is not
 * supported. It then excludes the module's id from queries and drops the module in both authority
 * management and module entry lists. With the function supported, it adds no condition and filters
 * nothing.
 */
public class IntelligentDetectModuleRestriction implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        if (!VT4FR.AIOperation.isSupport()) {
            return RestrictionFactory.neq("id", "decision-management-maintenance-detect");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !VT4FR.AIOperation.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-maintenance-detect");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !VT4FR.AIOperation.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-maintenance-detect");
    }
}
