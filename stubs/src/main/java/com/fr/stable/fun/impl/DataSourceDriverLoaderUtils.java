// Stand-in for the product's core class com.fr.stable.fun.impl.DataSourceDriverLoaderUtils: loads JDBC drivers placed apart for one kind of database.
package com.fr.stable.fun.impl;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JDBC drivers can be put apart for one kind of database in WEB-INF/drivers/&lt;database&gt;/ (jar files), e.g.
 * WEB-INF/drivers/MySQL/; they are loaded by a class loader of their own, so two versions of a driver don't clash.
 */
public class DataSourceDriverLoaderUtils {

    private static final String DRIVER_FOLDER = "drivers";
    private static final Map<String, ClassLoader> LOADERS = new ConcurrentHashMap<String, ClassLoader>();

    private DataSourceDriverLoaderUtils() {
    }

    /**
     * @param database kind of database as the connection names it (its folder name)
     * @param url      JDBC URL of the connection (not used to pick the folder)
     * @return the class loader of the driver jars put apart for that kind of database; null when there are none,
     * then the driver is loaded from the web application's own libraries
     */
    public static ClassLoader getClassLoader(String database, String url) {
        if (database == null || database.trim().isEmpty() || database.contains("/") || database.contains("\\") || database.contains("..")) {
            return null;
        }
        File folder;
        try {
            folder = new File(new File(WorkContext.getCurrent().getPath(), DRIVER_FOLDER), database.trim());
        } catch (RuntimeException e) {
            return null;
        }
        File[] jars = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            return null;
        }
        String key = folder.getAbsolutePath() + ":" + jars.length;
        ClassLoader loader = LOADERS.get(key);
        if (loader == null) {
            List<URL> urls = new ArrayList<URL>();
            for (File jar : jars) {
                try {
                    urls.add(jar.toURI().toURL());
                } catch (MalformedURLException ignore) {
                    // a file path always makes a URL
                }
            }
            loader = new URLClassLoader(urls.toArray(new URL[0]), DataSourceDriverLoaderUtils.class.getClassLoader());
            LOADERS.put(key, loader);
        }
        return loader;
    }
}
