// Stand-in for the product's core interface com.fr.plugin.context.PluginRuntime: the providers a running plug-in brings.
package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;

import java.util.Set;

/**
 * The providers a running plug-in brings, by the tag of their provider interface.
 */
public interface PluginRuntime {

    /**
     * @return the plug-in's providers of that tag to the platform module; null when it has none
     */
    <T> Set<T> get(String tag);

    <T> Set<T> get(PluginModule module, String tag);

    boolean contain(String tag);
}
