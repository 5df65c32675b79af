/*
 * A top-level extended-property key for a user's password history list. It has no parent, and its
 * key combines the base key with password_history_list.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

public class PasswordHistoryListKey extends ExtendPropertyKey {
    public static final PasswordHistoryListKey KEY=new PasswordHistoryListKey();
    @Override
    public PasswordHistoryListKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "password_history_list");
    }
}
