package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class PasswordChangeTimeKey extends ExtendPropertyKey {
    public static final PasswordChangeTimeKey KEY = new PasswordChangeTimeKey();

    @Override
    public PasswordChangeTimeKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "password_change_time");
    }
}
