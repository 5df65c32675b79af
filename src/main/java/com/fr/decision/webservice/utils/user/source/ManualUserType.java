/*
 * Singleton user source for manually created users. It reports itself enabled only while the user
 * data set switch is off. Its query condition keeps only users whose creationType equals the
 * manual operation type.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

public class ManualUserType extends UserSource {

    /**
     * The constructor is private, so KEY is the only instance and callers can compare sources by
     * identity.
     */
    public static final ManualUserType KEY = new ManualUserType();

    private ManualUserType() {
    }

    @Override
    public int priority() {
        // Priority 0 versus 1 for SyncUserType.
        return 0;
    }

    @Override
    public String locale() {
        return "Dec-Users_Source_Manual";
    }

    @Override
    public OperationType getUserOperationType() {
        return ManualOperationType.KEY;
    }

    @Override
    public boolean enable() {
        // This negates the same isTurnOn flag that SyncUserType.enable returns, so exactly one of
        // the two sources reports enabled at any moment.
        return !(UserDataSetConfig.getInstance().isTurnOn());
    }

    @Override
    public QueryCondition createSourceCondition(QueryCondition condition) {
        if (condition == null) {
            // A null condition is replaced by a fresh one so the restriction always has a target.
            condition = QueryFactory.create();
        }
        return condition.addRestriction(RestrictionFactory.eq("creationType", getUserOperationType()));
    }


}
