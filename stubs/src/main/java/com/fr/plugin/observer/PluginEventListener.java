// Stand-in for the product's core class com.fr.plugin.observer.PluginEventListener: told when plug-ins start or stop.
package com.fr.plugin.observer;

/**
 * Told when a plug-in starts or stops.
 */
public abstract class PluginEventListener {

    public abstract void on(PluginEvent event);
}
