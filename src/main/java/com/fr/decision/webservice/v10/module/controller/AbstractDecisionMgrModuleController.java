/*
 * Gives module controllers a shared lookup of authority entries whose expandType equals 1,
 * optionally narrowed by a displayName match and sorted by sortIndex, on which subclasses build
 * their module lists.
 */
package com.fr.decision.webservice.v10.module.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.utils.controller.DecisionMgrModuleController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

abstract class AbstractDecisionMgrModuleController implements DecisionMgrModuleController {

    List<Authority> getAuthorityModules(String keyword) throws Exception {
        Restriction restriction = RestrictionFactory.eq("expandType", 1);
        // With an empty keyword only the expandType condition applies; otherwise both conditions
        // are combined, so an entry must satisfy both.
        if (StringUtils.isNotEmpty(keyword)) {
            restriction = RestrictionFactory.and(new Restriction[]{
                    restriction,
                    RestrictionFactory.like("displayName", keyword)
            });
        }
        return AuthorityContext.getInstance().getAuthorityController().find(
                QueryFactory.create().addSort("sortIndex").addRestriction(restriction));
    }
}
