// Stand-in for the product's core enum com.fr.plugin.observer.PluginEventType: the moments of a plug-in's life that are fired.
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.plugin.context.PluginContext;

/**
 * Moments of a plug-in's life, fired with the plug-in's context. No plug-in is installed here, so none fires.
 */
public enum PluginEventType implements Event<PluginContext> {
    /**
     * a plug-in has started
     */
    AfterRun,
    /**
     * a plug-in is about to stop
     */
    BeforeStop
}
