/*
 * Module activator that starts the plugin controller manager's event listeners on module start and
 * removes them on stop.
 */
package com.fr.decision.plugin;

import com.fr.module.Activator;

public class PluginControllerActivator extends Activator {
    @Override
    public void start() {
        // 这里注册一个插件生命周期的监听器
        PluginControllerManager.getInstance().init();
    }

    @Override
    public void stop() {
        PluginControllerManager.getInstance().destroy();
    }
}
