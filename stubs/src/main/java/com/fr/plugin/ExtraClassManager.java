// Stand-in for the product's core class com.fr.plugin.ExtraClassManager: the class manager of the core module.
package com.fr.plugin;

import com.fr.plugin.injectable.PluginSingleInjection;

/**
 * The class manager of the core module (e.g. "ClusterForwardProvider"). No plug-in is installed.
 */
public class ExtraClassManager extends AbstractExtraClassManager {

    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    private ExtraClassManager() {
    }

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean mountSpecific(PluginSingleInjection injection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection injection) {
        return false;
    }
}
