// Stand-in for the product's core class com.fr.stable.StableUtils: path, file, joining and number helpers.
package com.fr.stable;

import java.io.File;
import java.util.Collection;

/**
 * Path, file, joining and number helpers.
 */
public class StableUtils {

    private StableUtils() {
    }

    /**
     * Joins path parts with "/", without doubled or missing separators; backslashes are
     * turned into "/". A leading "/" of the first part is kept.
     */
    public static String pathJoin(String... parts) {
        if (parts == null || parts.length == 0) {
            return StringUtils.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (String raw : parts) {
            if (raw == null || raw.length() == 0) {
                continue;
            }
            String part = raw.replace('\\', '/');
            if (sb.length() == 0) {
                sb.append(part);
            } else {
                boolean endSlash = sb.charAt(sb.length() - 1) == '/';
                boolean startSlash = part.startsWith("/");
                if (endSlash && startSlash) {
                    sb.append(part.substring(1));
                } else if (!endSlash && !startSlash) {
                    sb.append('/').append(part);
                } else {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The items' texts joined with the separator (null items as "null", like String.valueOf).
     */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return StringUtils.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String join(Collection<?> items, String separator) {
        return items == null ? StringUtils.EMPTY : join(items.toArray(), separator);
    }

    /**
     * Makes sure the file exists: creates its parent folders and the empty file when missing.
     * Returns whether it exists afterwards.
     */
    public static boolean makesureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * The installation folder: the web application's folder, the parent of the env home
     * (WEB-INF); null while the env home is unknown.
     */
    public static String getInstallHome() {
        String envHome = ProductConstants.getEnvHome();
        if (envHome == null) {
            return null;
        }
        File parent = new File(envHome).getAbsoluteFile().getParentFile();
        return parent == null ? envHome : parent.getPath();
    }

    /**
     * The number the text stands for (Integer, Long or Double as fits), or null when it is
     * not a number.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            long l = Long.parseLong(s);
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return (int) l;
            }
            return l;
        } catch (NumberFormatException e) {
            // not an integer
        }
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || s.endsWith("d") || s.endsWith("D") || s.endsWith("f") || s.endsWith("F") ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
