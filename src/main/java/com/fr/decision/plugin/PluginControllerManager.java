/*
 * Registers Spring MVC controllers contributed by plugins through ControllerRegisterProvider and
 * removes them when plugins stop, by reacting to framework events. init subscribes three
 * listeners: once the web application has started, controllers from every provider already loaded
 * are registered; after a plugin runs, its providers' controllers are registered; before a plugin
 * stops, the same controllers are unregistered. The two plugin events pass through a filter, so
 * only plugin contexts containing a ControllerRegisterProvider reach the listeners. destroy
 * removes the same three listeners, so it pairs with an earlier init.
 */
package com.fr.decision.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.ControllerRegisterProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.startup.FineWebApplicationEvent;

import java.util.Set;

/**
 * 插件Controller管理器
 */
public class PluginControllerManager {
    /**
     * Shared handler that does the Spring bean and mapping work; one instance serves all three
     * listeners.
     */
    private SpringControllerHandler springControllerHandler = new SpringControllerHandler();

    /**
     * Eager singleton; the instance fields below, including the listeners, are initialised during
     * this construction, before init can use them.
     */
    public final static PluginControllerManager instance = new PluginControllerManager();

    public static PluginControllerManager getInstance() {
        return instance;
    }

    private PluginControllerManager() {

    }

    public void init() {
        // Web应用启动完成后的事件
        EventDispatcher.listen(FineWebApplicationEvent.AFTER_RUN, preRegisterListener);

        // 注册插件事件
        EventDispatcher.listen(PluginEventType.AfterRun, registerListener, filter);

        // 卸载插件事件
        EventDispatcher.listen(PluginEventType.BeforeStop, unRegisterListener, filter);
    }

    public void destroy() {
        EventDispatcher.stopListen(preRegisterListener);
        EventDispatcher.stopListen(registerListener);
        EventDispatcher.stopListen(unRegisterListener);
    }

    /**
     * Checks for the provider key by string; a plugin without it never triggers registration or
     * unregistration.
     */
    private Filter<PluginContext> filter = new Filter<PluginContext>() {
        @Override
        public boolean accept(PluginContext pluginContext) {
            // 只处理有ControllerRegisterProvider类的插件
            return pluginContext.contain("ControllerRegisterProvider");
        }
    };


    private Listener<PluginContext> registerListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext pluginContext) {
            toRegisterController(pluginContext);
        }
    };

    private Listener<PluginContext> unRegisterListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext pluginContext) {
            toUnRegisterController(pluginContext);
        }
    };

    /**
     * Reads providers from the global decision class manager rather than from one plugin context,
     * so every provider known when the web application finishes starting gets its controllers
     * registered.
     */
    private Listener<Null> preRegisterListener = new Listener<Null>() {
        @Override
        public void on(Event event, Null param) {
            //所有的插件装载完成之后，装载controller
            Set<ControllerRegisterProvider> controllerRegisterProviders =
                    ExtraDecisionClassManager.getInstance().getArray("ControllerRegisterProvider");

            if (!controllerRegisterProviders.isEmpty()) {
                for (ControllerRegisterProvider registerProvider : controllerRegisterProviders) {
                    // Each controller class is registered separately; a provider returning an
                    // empty array registers nothing.
                    Class<?>[] classes = registerProvider.getControllers();
                    for (Class<?> clazz : classes) {
                        springControllerHandler.registerController(clazz);
                    }
                }
            }
        }
    };

    /**
     * Reads providers from the plugin's runtime under the key the filter tests; an exception for
     * one class stops the remaining classes of this event.
     */
    private void toRegisterController(PluginContext pluginContext) {
        Set<ControllerRegisterProvider> controllerRegisterProviders = pluginContext.getRuntime().get("ControllerRegisterProvider");
        for (ControllerRegisterProvider registerProvider : controllerRegisterProviders) {
            Class<?>[] classes = registerProvider.getControllers();
            for (Class<?> clazz : classes) {
                springControllerHandler.registerController(clazz);
            }
        }
    }

    /**
     * Mirror of registration: the same classes from the same providers are passed to
     * unRegisterController.
     */
    private void toUnRegisterController(PluginContext pluginContext) {
        Set<ControllerRegisterProvider> controllerRegisterProviders = pluginContext.getRuntime().get("ControllerRegisterProvider");
        for (ControllerRegisterProvider registerProvider : controllerRegisterProviders) {
            Class<?>[] classes = registerProvider.getControllers();
            for (Class<?> clazz : classes) {
                springControllerHandler.unRegisterController(clazz);
            }
        }
    }
}
