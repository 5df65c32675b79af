// Stand-in for the product's core interface com.fr.plugin.manage.control.PluginTaskCallback: told when a plug-in task ends.
package com.fr.plugin.manage.control;

/**
 * Told the result when a plug-in task ends.
 */
public interface PluginTaskCallback {

    void done(PluginTaskResult result);
}
