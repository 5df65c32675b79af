/*
 * Hides grade authority when the MultiPrivilege licence function is missing or grade authority is
 * off in FSConfig. In that case the query condition is a fixed id-equality match, and the
 * authority management filter returns true for every module it is given, since it ignores the
 * module.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class GradeAuthorityRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        if (!VT4FR.MultiPrivilege.isSupport() || !FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority()) {
            // This condition is joined with AND in the box, so it constrains the whole combined
            // query, not one module.
            return RestrictionFactory.eq("id", "");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !VT4FR.MultiPrivilege.isSupport() || !FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority();
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return false;
    }
}
