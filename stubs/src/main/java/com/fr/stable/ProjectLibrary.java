// Stand-in for the product's core class com.fr.stable.ProjectLibrary: where the web application's libraries lie.
package com.fr.stable;

/**
 * Where the web application's libraries lie: the env home (WEB-INF), the folder that holds lib
 * (the update's scripts and backups join "lib" and "assist/envLib" to it).
 */
public class ProjectLibrary {

    private static final ProjectLibrary INSTANCE = new ProjectLibrary();

    private ProjectLibrary() {
    }

    public static ProjectLibrary getInstance() {
        return INSTANCE;
    }

    /**
     * The folder holding lib (WEB-INF); null while the env home is unknown.
     */
    public String getLibHome() {
        return ProductConstants.getEnvHome();
    }
}
