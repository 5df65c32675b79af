/*
 * Singleton plugin class manager for mobile extensions, registered with the plugin module as the
 * ExtraMobile agent when the class loads.
 */
package com.fr.decision.mobile;

import com.fr.common.annotations.Open;
import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.stable.plugin.ExtraMobileClassManagerProvider;

@Open
public class ExtraMobileClassManager extends AbstractExtraClassManager implements ExtraMobileClassManagerProvider {

    private static ExtraMobileClassManager mobileClassManager = new ExtraMobileClassManager();

    static {
        // The static field is initialised before this block runs, so the registered agent is the
        // same object getInstance returns; the field must stay declared above the block.
        PluginModule.registerAgent(PluginModule.ExtraMobile, mobileClassManager);
    }

    public static ExtraMobileClassManager getInstance() {
        return mobileClassManager;
    }

    /**
     * Private so the static field stays the only instance.
     */
    private ExtraMobileClassManager() {

    }


    /**
     * Mount and demount add no mobile-specific handling; each hook reports false for any
     * injection.
     */
    @Override
    protected boolean mountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection pluginSingleInjection) {
        return false;
    }

}
