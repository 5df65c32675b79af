// Stand-in for the product's core class com.fr.plugin.AbstractExtraClassManager: hands out the providers plug-ins bring to a module.
package com.fr.plugin;

import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out the providers plug-ins bring to a module, by the tag of their provider interface
 * (e.g. "HttpHandlerProvider"). No plug-in engine runs here and no plug-in is installed, so no
 * plug-in brings a provider: every set is empty and there is no single provider.
 */
public abstract class AbstractExtraClassManager {

    /**
     * @param tag tag of the provider interface
     * @return a new set of the installed providers of that tag, which the caller may change
     */
    public <T> Set<T> getArray(String tag) {
        return new HashSet<T>();
    }

    /**
     * @param tag tag of a provider interface of which one is used at a time
     * @return the installed provider of that tag, or null when there is none
     */
    public <T> T getSingle(String tag) {
        return null;
    }

    /**
     * Takes on a provider the common tags do not cover.
     *
     * @return whether this manager kept the provider
     */
    protected abstract boolean mountSpecific(PluginSingleInjection injection);

    /**
     * Gives up a provider taken on by {@link #mountSpecific(PluginSingleInjection)}.
     *
     * @return whether this manager had kept the provider
     */
    protected abstract boolean demountSpecific(PluginSingleInjection injection);
}
