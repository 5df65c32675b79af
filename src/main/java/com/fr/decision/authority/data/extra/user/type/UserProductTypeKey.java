/*
 * A top-level extended-property key for a user's product type. MobileUserKey builds its own key on
 * top of this one.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class UserProductTypeKey extends ExtendPropertyKey {
    public static final UserProductTypeKey KEY = new UserProductTypeKey();

    @Override
    public ExtendPropertyKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "user_product_type");
    }

    /**
     * Dispatches to getParent, so on a MobileUserKey this returns UserProductTypeKey.KEY, not
     * null.
     */
    public ExtendPropertyKey getRealParent() {
        return getParent();
    }
}
