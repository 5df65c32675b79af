// Stand-in for the product's core class com.fr.plugin.observer.PluginEvent: a change of a plug-in's running state.
package com.fr.plugin.observer;

import com.fr.plugin.context.PluginContext;

/**
 * A change of a plug-in's running state.
 */
public class PluginEvent {

    private final PluginEventType type;
    private final PluginContext context;

    public PluginEvent(PluginEventType type, PluginContext context) {
        this.type = type;
        this.context = context;
    }

    public PluginEventType getType() {
        return type;
    }

    public PluginContext getContext() {
        return context;
    }
}
