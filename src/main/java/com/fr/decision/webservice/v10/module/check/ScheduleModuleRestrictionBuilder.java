/*
 * Hides the schedule management module when the Schedule licence function is not supported. It
 * then excludes that id from queries and drops the module from both authority management and
 * module entry lists. Otherwise it adds no condition and filters nothing.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.general.ComparatorUtils;
import com.fr.license.function.VT4FR;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public class ScheduleModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    @Override
    public Restriction createRestriction() {
        if (!VT4FR.Schedule.isSupport()) {
            return RestrictionFactory.neq("id", "decision-management-schedule");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !VT4FR.Schedule.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-schedule");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !VT4FR.Schedule.isSupport() && ComparatorUtils.equals(module.getId(), "decision-management-schedule");
    }
}
