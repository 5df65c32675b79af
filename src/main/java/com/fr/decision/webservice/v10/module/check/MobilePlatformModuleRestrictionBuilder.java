package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.annotation.FunctionCheckType;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.general.ComparatorUtils;
import com.fr.regist.FunctionPoint;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Hides the mobile platform management module when the licence supports none of the mobile
 * function points. The condition excludes its id from queries, and both filters drop the module in
 * that case.
 */
public class MobilePlatformModuleRestrictionBuilder implements ModuleRestrictionBuilder {

    /**
     * The function points are taken from MobileService once, when the class loads. Later changes
     * to that list are not seen, but each call re-runs the licence check on the captured array.
     */
    private static final FunctionPoint[] functions = MobileService.getInstance().getFunctionPoints();

    @Override
    public Restriction createRestriction() {
        // The check goes through FunctionCheckType.OR on the whole array. Only when it reports no
        // support is the module excluded.
        if (!FunctionCheckType.OR.isSupport(functions)) {
            return RestrictionFactory.neq("id", "decision-management-mobile");
        }
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority module) {
        return !FunctionCheckType.OR.isSupport(functions) && ComparatorUtils.equals(module.getId(), "decision-management-mobile");
    }

    @Override
    public boolean filterInModuleEntry(Authority module) {
        return !FunctionCheckType.OR.isSupport(functions) && ComparatorUtils.equals(module.getId(), "decision-management-mobile");
    }
}
