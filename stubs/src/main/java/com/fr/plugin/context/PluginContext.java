// Stand-in for the product's core interface com.fr.plugin.context.PluginContext: what the platform knows of one installed plug-in.
package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;

/**
 * One installed plug-in: its identity, its licence state and the providers it brings.
 * No plug-in engine runs here, so no plug-in is installed and no instance is ever handed out.
 */
public interface PluginContext {

    String getID();

    String getName();

    String getVersion();

    /**
     * @return whether the plug-in is running
     */
    boolean isActive();

    /**
     * @return whether the plug-in needs no licence
     */
    boolean isFree();

    boolean isOnTrial();

    boolean isRegisterFailed();

    /**
     * @return days left of the plug-in's licence, Integer.MAX_VALUE when it does not expire
     */
    int getLeftDays();

    /**
     * @return why the plug-in's registration failed
     */
    String registerMessage();

    /**
     * @param tag the tag of a provider interface, e.g. "HttpHandlerProvider"
     * @return whether the plug-in brings providers of that tag to the platform module
     */
    boolean contain(String tag);

    boolean contain(PluginModule module, String tag);

    /**
     * @return the providers the plug-in brings while it runs
     */
    PluginRuntime getRuntime();

    /**
     * @param path path of a resource inside the plug-in
     * @return the resource read through the plug-in's class loader, or null
     */
    java.io.InputStream getResourceAsStream(String path);
}
