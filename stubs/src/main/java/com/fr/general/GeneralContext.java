// Stand-in for the product's core class com.fr.general.GeneralContext: listeners of environment and plugin changes.
package com.fr.general;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.EnvChangedListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connects plugin listeners to the plugin events (PluginEventType.AfterRun / BeforeStop on the
 * EventDispatcher), and takes the listeners of working environment changes.
 */
public class GeneralContext {

    private static final Map<PluginEventListener, Listener<PluginContext>> PLUGIN_LISTENERS =
            new ConcurrentHashMap<PluginEventListener, Listener<PluginContext>>();

    private GeneralContext() {
    }

    /**
     * The web application's working environment (com.fr.workspace.WorkContext) is set at
     * start-up and never switched while it runs, so the listener would never be told: it is not
     * kept.
     */
    public static void addEnvChangedListener(EnvChangedListener listener) {
    }

    /**
     * Tells the listener of every plugin, accepted by the filter, that starts or stops.
     */
    public static void listenPluginRunningChanged(final PluginEventListener listener, PluginFilter filter) {
        if (listener == null) {
            return;
        }
        stopListenPlugin(listener);
        Listener<PluginContext> bridge = new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                listener.on(new PluginEvent((PluginEventType) event, context));
            }
        };
        PLUGIN_LISTENERS.put(listener, bridge);
        EventDispatcher.listen(PluginEventType.AfterRun, bridge, filter);
        EventDispatcher.listen(PluginEventType.BeforeStop, bridge, filter);
    }

    public static void stopListenPlugin(PluginEventListener listener) {
        Listener<PluginContext> bridge = listener == null ? null : PLUGIN_LISTENERS.remove(listener);
        if (bridge != null) {
            EventDispatcher.stopListen(bridge);
        }
    }
}
