// Stand-in for the product's core class com.fr.stable.ProjectLibrary: where the web application's libraries lie.
package com.fr.stable;

import java.io.File;

/**
 * Where the web application's libraries lie: the lib folder of the env home (WEB-INF/lib).
 */
public class ProjectLibrary {

    private static final ProjectLibrary INSTANCE = new ProjectLibrary();

    private ProjectLibrary() {
    }

    public static ProjectLibrary getInstance() {
        return INSTANCE;
    }

    /**
     * The WEB-INF/lib folder; null while the env home is unknown.
     */
    public String getLibHome() {
        String envHome = ProductConstants.getEnvHome();
        return envHome == null ? null : new File(envHome, "lib").getPath();
    }
}
