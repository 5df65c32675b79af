package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class PlatformUserKey extends UserProductTypeKey {
    public static final PlatformUserKey KEY = new PlatformUserKey();

    @Override
    public ExtendPropertyKey getParent() {
        return UserProductTypeKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "platform");
    }
}
