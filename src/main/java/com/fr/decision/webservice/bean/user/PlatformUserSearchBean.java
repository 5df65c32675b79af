/*
 * Adds filtering by product type, as raw integer codes, to the user search criteria.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.impl.user.type.UserProductType;

import java.util.HashSet;
import java.util.Set;

public class PlatformUserSearchBean extends UserSearchBean {

    private int[] userProductTypes = new int[0];


    public int[] getUserProductTypes() {
        return userProductTypes;
    }

    public void setUserProductTypes(int[] userProductTypes) {
        this.userProductTypes = userProductTypes;
    }

    /**
     * Converts each code through UserProductType.fromInteger into a set, so repeated codes
     * collapse to one; the default empty array gives an empty set.
     */
    public Set<UserProductType> generateUserProductTypes() {
        Set<UserProductType> types = new HashSet<UserProductType>();
        for (int productType : userProductTypes) {
            types.add(UserProductType.fromInteger(productType));
        }
        return types;
    }

}
