package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Hides the template authority management module when the ReportletPrivilege licence function is
 * not supported. It excludes the module's id from queries and drops it in both the authority
 * management and module entry filters. With the function supported, it returns a null condition
 * and filters nothing.
 */
public class TemplateAuthModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        if (!VT4FR.ReportletPrivilege.isSupport()) {
            return RestrictionFactory.neq("id", "decision-management-template");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !VT4FR.ReportletPrivilege.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-template");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !VT4FR.ReportletPrivilege.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-template");
    }
}
