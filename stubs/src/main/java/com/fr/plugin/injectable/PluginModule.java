// Stand-in for the product's core enum com.fr.plugin.injectable.PluginModule: the modules plug-ins bring providers to.
package com.fr.plugin.injectable;

import com.fr.plugin.AbstractExtraClassManager;

/**
 * The modules plug-ins bring providers to; each has the class manager (its agent) that keeps them.
 */
public enum PluginModule {
    ExtraDecision,
    ExtraMobile;

    /**
     * Makes the class manager the one that keeps the providers plug-ins bring to the module. No plug-in is
     * installed, so no provider is handed to an agent and the agent is not kept.
     */
    public static void registerAgent(PluginModule module, AbstractExtraClassManager agent) {
        // no plug-in brings providers
    }
}
