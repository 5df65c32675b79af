/*
 * Builds the set of extra user property keys that this default builder contributes for a user. It
 * merges the user's own extra-property keys with the product key of each of two fixed product
 * types whose `allowMax()` is zero or less and whose no-limit edit is not open.
 */
package com.fr.decision.webservice.impl.user.type.builder;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.webservice.impl.user.type.DecisionUserProductType;
import com.fr.decision.webservice.impl.user.type.MobileUserProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultUserProductTypeBuilder extends UserProductTypeBuilder{
    @Override
    public Set<ExtraPropertyKey> generateUserExtraProperties(User user) {
        // A fresh set is returned on every call, so callers can merge it freely. The set also
        // removes any overlap between the user's keys and the product keys added below.
        Set<ExtraPropertyKey> extraKeys = new HashSet<ExtraPropertyKey>();
        Map<ExtraPropertyKey, Object> map = user.getExtraPropertyMap();
        // A user without an extra-property map still gets the product keys checked below, instead
        // of an empty result.
        if (null != map) {
            extraKeys.addAll(map.keySet());
        }

        UserProductType[] decisionTypes = new UserProductType[] {
                DecisionUserProductType.KEY,
                MobileUserProductType.KEY,
        };
        for(UserProductType type: decisionTypes) {
            // Both conditions must hold. For example, a type with `allowMax()` 0 and no-limit edit
            // off adds its key, while `allowMax()` 5 adds nothing.
            if (type.allowMax() <= 0 && !type.isNoLimitEditOpen()) {
                extraKeys.add(type.transProductKey());
            }
        }

        return extraKeys;
    }

    @Override
    public int priority() {
        // Priority 0 is also the registry key, so any later builder registered with priority 0
        // replaces this one.
        return 0;
    }
}
