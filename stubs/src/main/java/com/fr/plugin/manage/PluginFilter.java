// Stand-in for the product's core interface com.fr.plugin.manage.PluginFilter: picks plug-ins.
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.stable.Filter;

/**
 * Picks plug-ins out of the installed ones.
 */
public interface PluginFilter extends Filter<PluginContext> {
}
