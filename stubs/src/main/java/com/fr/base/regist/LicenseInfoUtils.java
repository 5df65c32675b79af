// Stand-in for the product's core class com.fr.base.regist.LicenseInfoUtils: this installation's values as a licence names them.
package com.fr.base.regist;

import com.fr.base.FRContext;

/**
 * This installation's values in the form a licence names them.
 */
public final class LicenseInfoUtils {

    private LicenseInfoUtils() {
    }

    /**
     * @return the web application's name as a licence binds to it
     */
    public static String getLicCompatibleAppName() {
        return FRContext.getCommonOperator().getAppName();
    }
}
