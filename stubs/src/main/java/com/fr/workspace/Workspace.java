// Stand-in for the product's core class com.fr.workspace.Workspace: the work place that WorkContext hands out.
package com.fr.workspace;

import java.io.File;

/**
 * A work place on the local disk: the WEB-INF folder of the web application.
 */
public class Workspace {

    private final String path;

    private final boolean warDeploy;

    Workspace(File folder, boolean warDeploy) {
        this.path = folder.getAbsoluteFile().toPath().normalize().toString();
        this.warDeploy = warDeploy;
    }

    /**
     * @return the absolute path of the WEB-INF folder
     */
    public String getPath() {
        return path;
    }

    /**
     * @return true when the web application runs packed (the container gave no real path for WEB-INF)
     */
    public boolean isWarDeploy() {
        return warDeploy;
    }
}
