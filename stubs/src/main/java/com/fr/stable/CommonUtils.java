// Stand-in for the product's core class com.fr.stable.CommonUtils: file deletion and number checks.
package com.fr.stable;

import java.io.File;

/**
 * File deletion and number checks.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        return StableUtils.deleteFile(file);
    }

    public static boolean isNumber(String text) {
        return StableUtils.string2Number(text) != null;
    }

    public static Number string2Number(String text) {
        return StableUtils.string2Number(text);
    }
}
