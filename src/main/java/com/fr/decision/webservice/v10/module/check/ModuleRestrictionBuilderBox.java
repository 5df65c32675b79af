/*
 * Gathers every ModuleRestrictionBuilder in one static list and applies them together. The static
 * block registers the built-in builders in a fixed order, and register can add more later.
 * createCommonModuleRestriction ANDs a caller's condition with each builder's non-null condition.
 * The two filter methods report true as soon as any builder wants the module hidden.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ModuleRestrictionBuilderBox {
    private static List<ModuleRestrictionBuilder> builders = new LinkedList<>();

    static {
        register(new ConnectionModuleRestrictionBuilder());
        register(new TemplateModuleRestrictionBuilder());
        register(new GradeAuthorityRestrictionBuilder());
        register(new ScheduleModuleRestrictionBuilder());
        register(new MobilePlatformModuleRestrictionBuilder());
        register(new DataTransferModuleRestrictionBuilder());
        register(new TemplateAuthModuleRestrictionBuilder());
        register(new IntelligentDetectModuleRestriction());
    }

    public static void register(ModuleRestrictionBuilder builder) {
        builders.add(builder);
    }

    /**
     * Example: given a caller condition where only the schedule builder returns a condition, the
     * result is and(caller, neq id schedule). With a null caller condition and every builder
     * returning null, the result is null, meaning no condition at all.
     */
    public static Restriction createCommonModuleRestriction(Restriction restriction) throws Exception {
        List<Restriction> restrictions = new ArrayList<>();
        if (restriction != null) {
            restrictions.add(restriction);
        }
        for (ModuleRestrictionBuilder builder : builders) {
            Restriction rst = builder.createRestriction();
            if (rst != null) {
                restrictions.add(rst);
            }
        }
        return restrictions.isEmpty() ? null : RestrictionFactory.and(restrictions);
    }

    public static boolean filterInAuthorityManagement(Authority module) {
        // Stops at the first builder that returns true. Order changes only which builder answers,
        // not the result.
        for (ModuleRestrictionBuilder builder : builders) {
            if (builder.filterInAuthorityManagement(module)) {
                return true;
            }
        }
        return false;
    }

    public static boolean filterInModuleEntry(Authority module) {
        for (ModuleRestrictionBuilder builder : builders) {
            if (builder.filterInModuleEntry(module)) {
                return true;
            }
        }
        return false;
    }
}
