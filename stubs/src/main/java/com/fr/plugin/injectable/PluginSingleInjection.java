// Stand-in for the product's core class com.fr.plugin.injectable.PluginSingleInjection: one provider a plug-in hands to a class manager.
package com.fr.plugin.injectable;

/**
 * One provider a plug-in hands to a class manager, under the tag of its provider interface.
 */
public final class PluginSingleInjection {
}
