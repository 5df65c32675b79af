/*
 * Deals with the data transfer maintenance module. The query condition always excludes it,
 * whatever the licence. Both in-memory filters drop it only when the AIOperation licence function
 * is not supported.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class DataTransferModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        return RestrictionFactory.neq("id", "decision-management-maintenance-transference");
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !VT4FR.AIOperation.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-maintenance-transference");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !VT4FR.AIOperation.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-maintenance-transference");
    }
}
