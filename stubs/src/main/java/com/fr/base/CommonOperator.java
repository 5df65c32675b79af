// Stand-in for the product's core operator (returned by com.fr.base.FRContext.getCommonOperator()): names of this installation.
package com.fr.base;

import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;

/**
 * Names of this installation: the web application's name and the file name its licence is
 * kept under (in the WEB-INF/resources folder).
 */
public class CommonOperator {

    private static final String LICENSE_NAME = "decision.lic";

    CommonOperator() {
    }

    /**
     * The web application's name (its context path without the leading "/"); "" before the
     * first request told it.
     */
    public String getAppName() {
        String name = ProductConstants.getWebAppName();
        if (name == null) {
            return StringUtils.EMPTY;
        }
        return name.startsWith("/") ? name.substring(1) : name;
    }

    public String getLicenseName() {
        return LICENSE_NAME;
    }
}
