/*
 * Fallback product type with value 0, returned by the UserProductType lookups when no registered
 * type matches. It has no cap, maps to the base UserProductTypeKey, and has a switch that is
 * always off and ignores writes. It rejects every user by throwing.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;

public class DefaultUserProductType extends UserProductType {

    private static final long serialVersionUID = 5305528483304273752L;

    public static final DefaultUserProductType KEY = new DefaultUserProductType();

    @Override
    public int getTypeValue() {
        return 0;
    }

    @Override
    public int allowMax() {
        // A cap of zero makes getLeftRegisterTotalByKey return -1, and with the switch always
        // false, getLimitedExtraPropertyRestriction returns null.
        return 0;
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return UserProductTypeKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return false;
    }

    @Override
    public void setNoLimitEditOpen(boolean open) {
    }

    @Override
    public boolean checkUserAvailable(User user) {
        throw new UserNotAvailableException();
    }
}
