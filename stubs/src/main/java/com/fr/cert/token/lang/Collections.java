// Stand-in for the product's core class com.fr.cert.token.lang.Collections: collection helpers.
package com.fr.cert.token.lang;

import java.util.Collection;

public class Collections {

    private Collections() {
    }

    /**
     * @return true for null or an empty collection
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
