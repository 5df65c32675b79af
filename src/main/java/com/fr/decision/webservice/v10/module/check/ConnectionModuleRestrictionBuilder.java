/*
 * Hides the data connection management module when data connection authority is turned off in
 * FSConfig. The query condition drops the module and everything whose fullPath lies under it. The
 * authority management filter drops only the module itself, and module entries are never filtered.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.general.ComparatorUtils;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class ConnectionModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        // Returning null means no extra condition. ModuleRestrictionBuilderBox skips null results.
        if (!FSConfig.getInstance().getAuthorizeAttr().isDataConnectionAuthority()) {
            return RestrictionFactory.and(
                    RestrictionFactory.not(RestrictionFactory.startWith("fullPath", "decision-management-root-_-decision-management-connection")),
                    RestrictionFactory.neq("id", "decision-management-connection")
            );
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !FSConfig.getInstance().getAuthorizeAttr().isDataConnectionAuthority() && ComparatorUtils.equals(module.getId(), "decision-management-connection");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return false;
    }
}
