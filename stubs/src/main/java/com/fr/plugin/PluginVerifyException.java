// Stand-in for the product's core class com.fr.plugin.PluginVerifyException: a plug-in or store resource could not be had or checked.
package com.fr.plugin;

/**
 * A plug-in or plug-in store resource could not be had or checked.
 */
public class PluginVerifyException extends Exception {

    private static final long serialVersionUID = 1L;

    public PluginVerifyException(String message) {
        super(message);
    }
}
