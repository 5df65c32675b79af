// Stand-in for the product's core interface com.fr.stable.plugin.ExtraDecisionClassManagerProvider: the class manager of the decision module.
package com.fr.stable.plugin;

/**
 * Marks the class manager that hands out the providers plug-ins bring to the decision module.
 */
public interface ExtraDecisionClassManagerProvider {
}
