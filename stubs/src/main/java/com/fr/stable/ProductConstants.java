// Stand-in for the product's core class com.fr.stable.ProductConstants: product version and the web application's places.
package com.fr.stable;

import com.fr.general.GeneralUtils;

/**
 * The product version and the places of the running web application.
 * <p>
 * VERSION is the major.minor part of the build's version as GeneralUtils.readFullBuildNO()
 * reads it from the jar ("" when run from loose classes).
 * The env home (the web application's WEB-INF folder) is set by com.fr.workspace.WorkContext.init
 * at start-up.
 */
public class ProductConstants {

    /** major.minor version of the running build (see GeneralUtils.readFullBuildNO) */
    public static final String VERSION = majorMinor(GeneralUtils.readFullBuildNO());

    private static volatile String envHome;

    private static volatile String webAppName;

    private ProductConstants() {
    }

    private static String majorMinor(String version) {
        String v = version;
        int dash = v.indexOf('-');
        if (dash > 0) {
            v = v.substring(0, dash);
        }
        String[] parts = v.split("\\.");
        return parts.length >= 2 ? parts[0] + "." + parts[1] : v;
    }

    /**
     * The web application's WEB-INF folder, as set by WorkContext.init; null before.
     */
    public static String getEnvHome() {
        return envHome;
    }

    public static void setEnvHome(String home) {
        envHome = home;
    }

    /**
     * The web application's context path name (as learnt from the first request); null before.
     */
    public static String getWebAppName() {
        return webAppName;
    }

    public static void setWebAppName(String name) {
        webAppName = name;
    }
}
