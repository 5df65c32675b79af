// Stand-in for the product's core class com.fr.plugin.PluginStoreConstants: where the plug-in store's web resources are installed.
package com.fr.plugin;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the plug-in store's web resources (scripts downloaded from the store) are installed, and
 * the properties they come with.
 * <p>
 * The install home is the folder named by the system property {@code fine.plugin.store.home};
 * without it, the "plugins" folder of the current workspace (the web application's WEB-INF folder).
 * The properties are read from {@code store.properties} in the install home.
 */
public final class PluginStoreConstants {

    public static final String HOME_PROPERTY = "fine.plugin.store.home";

    private static final String PROPS_FILE = "store.properties";

    private static final ClusterTicket CLUSTER_TICKET = new ClusterTicketAdaptor() {
    };

    private PluginStoreConstants() {
    }

    /**
     * @return the absolute path of the folder the store's resources are installed in
     */
    public static String getInstallHome() {
        String home = System.getProperty(HOME_PROPERTY);
        if (home == null || home.trim().isEmpty()) {
            home = new File(WorkContext.getCurrent().getPath(), "plugins").getAbsolutePath();
        }
        return home;
    }

    /**
     * @return the value of the key in the installed resources' properties, or null
     */
    public static String getProps(String key) {
        return getProps(key, null);
    }

    /**
     * @return the value of the key in the installed resources' properties, or the default
     */
    public static String getProps(String key, String defaultValue) {
        File file = new File(getInstallHome(), PROPS_FILE);
        if (!file.isFile()) {
            return defaultValue;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return defaultValue;
        }
        return props.getProperty(key, defaultValue);
    }

    /**
     * @return the ticket the store joins a cluster with; on a single node it has nothing to share
     */
    public static ClusterTicket getClusterTicket() {
        return CLUSTER_TICKET;
    }
}
