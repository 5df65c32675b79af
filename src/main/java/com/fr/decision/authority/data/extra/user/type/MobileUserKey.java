/*
 * Names the mobile product-type property of a user as a child of UserProductTypeKey. Its key
 * appends mobile to the user_product_type key built by the inherited getKey.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class MobileUserKey extends UserProductTypeKey {
    public static final MobileUserKey KEY = new MobileUserKey();

    @Override
    public ExtendPropertyKey getParent() {
        return UserProductTypeKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "mobile");
    }
}
