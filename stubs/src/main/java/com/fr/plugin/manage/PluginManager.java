// Stand-in for the product's core class com.fr.plugin.manage.PluginManager: finds the installed plug-ins.
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.control.PluginController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the installed plug-ins. No plug-in engine runs here, so the list of installed plug-ins is empty.
 */
public class PluginManager {

    private static final List<PluginContext> INSTALLED = Collections.emptyList();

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
     * @return the installed plug-in of the id, or null
     */
    public static PluginContext getContext(String id) {
        for (PluginContext context : INSTALLED) {
            if (context.getID() != null && context.getID().equals(id)) {
                return context;
            }
        }
        return null;
    }

    /**
     * @return the installed plug-in of the marker's id and version, or null
     */
    public static PluginContext getContext(PluginMarker marker) {
        for (PluginContext context : INSTALLED) {
            if (PluginMarker.create(context.getID(), context.getVersion()).equals(marker)) {
                return context;
            }
        }
        return null;
    }

    /**
     * @return a new list of the installed plug-ins the filter accepts
     */
    public static List<PluginContext> getContexts(PluginFilter filter) {
        List<PluginContext> result = new ArrayList<PluginContext>();
        for (PluginContext context : INSTALLED) {
            if (filter == null || filter.accept(context)) {
                result.add(context);
            }
        }
        return result;
    }

    public static PluginController getController() {
        return CONTROLLER;
    }
}
