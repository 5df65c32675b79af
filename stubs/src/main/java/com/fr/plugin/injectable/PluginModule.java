// Stand-in for the product's core enum com.fr.plugin.injectable.PluginModule: the modules plug-ins bring providers to.
package com.fr.plugin.injectable;

import com.fr.plugin.AbstractExtraClassManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The modules plug-ins bring providers to; each has the class manager (its agent) that keeps them.
 */
public enum PluginModule {
    ExtraDecision,
    ExtraMobile;

    private static final Map<PluginModule, AbstractExtraClassManager> AGENTS = new EnumMap<PluginModule, AbstractExtraClassManager>(PluginModule.class);

    /**
     * Makes the class manager the one that keeps the providers plug-ins bring to the module.
     */
    public static synchronized void registerAgent(PluginModule module, AbstractExtraClassManager agent) {
        AGENTS.put(module, agent);
    }
}
