// Stand-in for the product's core class com.fr.general.AppContentGenerator: describes this application installation for licence matching.
package com.fr.general;

import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;

/**
 * Describes this application installation (its web application name and WEB-INF folder), the
 * content a licence file is compared with.
 */
public class AppContentGenerator {

    private AppContentGenerator() {
    }

    public static String generateAppContent() {
        String name = ProductConstants.getWebAppName();
        String home = ProductConstants.getEnvHome();
        return (name == null ? StringUtils.EMPTY : name) + "|" + (home == null ? StringUtils.EMPTY : home);
    }
}
