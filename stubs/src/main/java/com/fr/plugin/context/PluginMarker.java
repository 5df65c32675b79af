// Stand-in for the product's core class com.fr.plugin.context.PluginMarker: names one version of one plug-in.
package com.fr.plugin.context;

/**
 * Names one version of one plug-in.
 */
public final class PluginMarker {

    private final String pluginID;
    private final String version;

    private PluginMarker(String pluginID, String version) {
        this.pluginID = pluginID;
        this.version = version;
    }

    public static PluginMarker create(String pluginID, String version) {
        return new PluginMarker(pluginID, version);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PluginMarker)) {
            return false;
        }
        PluginMarker other = (PluginMarker) o;
        return java.util.Objects.equals(pluginID, other.pluginID) && java.util.Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(pluginID, version);
    }

    @Override
    public String toString() {
        return pluginID + "@" + version;
    }
}
