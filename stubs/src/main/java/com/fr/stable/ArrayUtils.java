// Stand-in for the product's core class com.fr.stable.ArrayUtils: array helpers used by the project.
package com.fr.stable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers: emptiness checks, list conversion, adding and removing items.
 */
public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(byte[] array) {
        return !isEmpty(array);
    }

    /**
     * A new modifiable list holding the array's items in order (empty for null).
     */
    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (T item : array) {
                list.add(item);
            }
        }
        return list;
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy of the array with value appended; its component type is the array's
     * (or the value's class when the array is null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] add(T[] array, T value) {
        Class<?> type = array != null ? array.getClass().getComponentType()
                : (value != null ? value.getClass() : Object.class);
        int length = array == null ? 0 : array.length;
        T[] result = (T[]) Array.newInstance(type, length + 1);
        if (array != null) {
            System.arraycopy(array, 0, result, 0, length);
        }
        result[length] = value;
        return result;
    }

    /**
     * A new array holding first's items, then second's; null when both are null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addAll(T[] first, T... second) {
        if (first == null) {
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * A copy of the array without any item equal to value (null removes the null items).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] removeAllOccurences(T[] array, T value) {
        if (array == null) {
            return null;
        }
        List<T> kept = new ArrayList<T>();
        for (T item : array) {
            if (!(item == null ? value == null : item.equals(value))) {
                kept.add(item);
            }
        }
        return kept.toArray((T[]) Array.newInstance(array.getClass().getComponentType(), 0));
    }
}
