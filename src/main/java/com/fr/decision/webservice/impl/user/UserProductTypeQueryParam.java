package com.fr.decision.webservice.impl.user;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

/**
 * 按用户产品类型查询的参数：当前类型，以及需要排除的类型
 */
public class UserProductTypeQueryParam {

    private UserProductTypeKey currentUserProductType;

    private UserProductTypeKey[] excludeProductKeys;

    public UserProductTypeQueryParam(UserProductTypeKey currentUserProductType, UserProductTypeKey[] excludeProductKeys) {
        this.currentUserProductType = currentUserProductType;
        this.excludeProductKeys = excludeProductKeys == null ? new UserProductTypeKey[0] : excludeProductKeys;
    }

    public UserProductTypeKey getCurrentUserProductType() {
        return currentUserProductType;
    }

    /**
     * @return 当前类型与排除类型合在一起，查补集时这些类型的用户都不要
     */
    public UserProductTypeKey[] concat() {
        UserProductTypeKey[] keys = new UserProductTypeKey[excludeProductKeys.length + 1];
        keys[0] = currentUserProductType;
        System.arraycopy(excludeProductKeys, 0, keys, 1, excludeProductKeys.length);
        return keys;
    }
}
