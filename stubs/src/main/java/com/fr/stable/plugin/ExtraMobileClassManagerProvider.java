// Stand-in for the product's core interface com.fr.stable.plugin.ExtraMobileClassManagerProvider: the class manager of the mobile module.
package com.fr.stable.plugin;

/**
 * Marks the class manager that hands out the providers plug-ins bring to the mobile module.
 */
public interface ExtraMobileClassManagerProvider {
}
