// Stand-in for the product's core class com.fr.common.util.Collections: collection checks.
package com.fr.common.util;

import java.util.Collection;

/**
 * Collection checks.
 */
public class Collections {

    private Collections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
