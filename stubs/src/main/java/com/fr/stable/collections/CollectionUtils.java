// Stand-in for the product's core class com.fr.stable.collections.CollectionUtils: collection checks.
package com.fr.stable.collections;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
