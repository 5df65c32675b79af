// Stand-in for the product's core class com.fr.plugin.context.PluginMarker: names one version of one plug-in.
package com.fr.plugin.context;

/**
 * Names one version of one plug-in. No plug-in is installed, so nothing looks a marker up and the name is
 * not kept.
 */
public final class PluginMarker {

    private PluginMarker() {
    }

    public static PluginMarker create(String pluginID, String version) {
        return new PluginMarker();
    }
}
