// Stand-in for the product's core class com.fr.stable.StringUtils: string helpers used by the project.
package com.fr.stable;

/**
 * String helpers: emptiness and blankness checks, null-safe comparison, joining and
 * "{}" message formatting.
 */
public class StringUtils {

    public static final String EMPTY = "";

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Whether str contains part; false when either is null.
     */
    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /**
     * Joins the array's items with the separator; null items count as empty text.
     */
    public static String join(String separator, String[] items) {
        if (items == null) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each "{}" in the pattern, in order, with the next argument's text.
     * Extra "{}" stay as they are; extra arguments are ignored.
     */
    public static String messageFormat(String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        if (args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int start = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int pos = pattern.indexOf("{}", start);
            if (pos < 0) {
                break;
            }
            sb.append(pattern, start, pos).append(String.valueOf(args[argIndex++]));
            start = pos + 2;
        }
        sb.append(pattern.substring(start));
        return sb.toString();
    }
}
