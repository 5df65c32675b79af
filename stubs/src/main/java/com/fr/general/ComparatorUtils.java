// Stand-in for the product's core class com.fr.general.ComparatorUtils: null-safe equality and comparison.
package com.fr.general;

import com.fr.stable.StringUtils;

import java.util.Objects;

/**
 * Null-safe equality (arrays compared by content) and comparison.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    /**
     * Compares two values: null first, Comparable values by their order, others by text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
