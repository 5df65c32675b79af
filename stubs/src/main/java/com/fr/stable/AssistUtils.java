// Stand-in for the product's core class com.fr.stable.AssistUtils: equals/hashCode/compare helpers.
package com.fr.stable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers for equals, hashCode and compare.
 */
public class AssistUtils {

    private AssistUtils() {
    }

    /**
     * Null-safe equality; arrays are compared by content.
     */
    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    /**
     * A hash of the values together (arrays by content).
     */
    public static int hashCode(Object... values) {
        return Arrays.deepHashCode(values);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }
}
