// Stand-in for the product's core class com.fr.common.util.Collections: collection checks.
package com.fr.common.util;

import com.fr.stable.collections.CollectionUtils;

import java.util.Collection;

/**
 * Collection checks.
 */
public class Collections {

    private Collections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
