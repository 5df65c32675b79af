// Stand-in for the product's core class com.fr.plugin.manage.PluginManager: finds the installed plug-ins.
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.control.PluginController;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed plug-ins. No plug-in engine runs here, so the list of installed plug-ins is empty.
 */
public class PluginManager {

    private static final PluginController CONTROLLER = new PluginController();

    private PluginManager() {
    }

    /**
     * @return the plug-in whose classes the loader loads, or null
     */
    public static PluginContext getContext(ClassLoader loader) {
        // no plug-in engine runs here, so no class loader belongs to a plug-in
        return null;
    }

    /**
     * @return the installed plug-in of the id: none is installed, so null
     */
    public static PluginContext getContext(String id) {
        return null;
    }

    /**
     * @return the installed plug-in of the marker's id and version: none is installed, so null
     */
    public static PluginContext getContext(PluginMarker marker) {
        return null;
    }

    /**
     * @return a new list of the installed plug-ins the filter accepts: none is installed, so an empty one
     */
    public static List<PluginContext> getContexts(PluginFilter filter) {
        return new ArrayList<PluginContext>();
    }

    public static PluginController getController() {
        return CONTROLLER;
    }
}
