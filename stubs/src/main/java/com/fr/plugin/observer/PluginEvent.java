// Stand-in for the product's core class com.fr.plugin.observer.PluginEvent: a change of a plug-in's running state.
package com.fr.plugin.observer;

import com.fr.plugin.context.PluginContext;

/**
 * A change of a plug-in's running state. The listeners here only need to know that a change happened, so
 * the type and the plug-in are not kept.
 */
public class PluginEvent {

    public PluginEvent(PluginEventType type, PluginContext context) {
    }
}
