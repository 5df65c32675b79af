// Stand-in for the product's core class com.fr.base.BaseUtils: licence presence check (licence check stays in force).
package com.fr.base;

/**
 * Licence presence check. This project's licence stand-in accepts no licence, so the platform
 * is always unregistered and no licence counts as present.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    public static boolean checkLicExist() {
        return false;
    }
}
