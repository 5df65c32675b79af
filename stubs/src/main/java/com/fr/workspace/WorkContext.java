// Stand-in for the product's core class com.fr.workspace.WorkContext: the web application's WEB-INF folder on disk.
package com.fr.workspace;

import com.fr.stable.ProductConstants;

import javax.servlet.ServletContext;
import java.io.File;

/**
 * The work place of the server: the web application's WEB-INF folder on the local disk.
 * The start-up code calls {@link #init(ServletContext)} with the servlet context, which also sets
 * {@link ProductConstants#setEnvHome(String)} so both agree. Before that (or when the container gives no real
 * path) the folder is {@link ProductConstants#getEnvHome()} when set, else the system property
 * {@code fine.webinf}, else {@code WEB-INF} under the working directory.
 */
public class WorkContext {

    /**
     * System property naming the WEB-INF folder when the servlet context gives none.
     */
    public static final String WEB_INF_PROPERTY = "fine.webinf";

    private static volatile Workspace current;

    private static final WorkResource RESOURCE = new WorkResource();

    private WorkContext() {
    }

    /**
     * Sets the work place from the servlet context's real path of /WEB-INF. A packed web application
     * (no real path) is marked as a war deployment and falls back to the property or the working directory.
     *
     * @param servletContext the context of the web application
     */
    public static synchronized void init(ServletContext servletContext) {
        String realPath = servletContext == null ? null : servletContext.getRealPath("/WEB-INF");
        if (realPath != null) {
            current = new Workspace(new File(realPath), false);
        } else {
            current = new Workspace(fallbackFolder(), true);
        }
        File folder = new File(current.getPath());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Cannot create the WEB-INF folder " + folder);
        }
        ProductConstants.setEnvHome(current.getPath());
    }

    /**
     * @return the current work place
     */
    public static Workspace getCurrent() {
        Workspace workspace = current;
        return workspace != null ? workspace : new Workspace(fallbackFolder(), false);
    }

    /**
     * @return reads and writes files relative to the WEB-INF folder
     */
    public static WorkResource getWorkResource() {
        return RESOURCE;
    }

    private static File fallbackFolder() {
        String envHome = ProductConstants.getEnvHome();
        if (envHome != null && envHome.trim().length() > 0) {
            return new File(envHome.trim());
        }
        String property = System.getProperty(WEB_INF_PROPERTY);
        if (property != null && property.trim().length() > 0) {
            return new File(property.trim());
        }
        return new File(System.getProperty("user.dir"), "WEB-INF");
    }
}
