// Stand-in for the product's core interface com.fr.config.Configuration: a configuration handed out by ConfigContext.
package com.fr.config;

/**
 * A group of settings kept by the platform; {@link ConfigContext} hands out one instance per class and
 * {@link com.fr.transaction.Configurations} commits its changes.
 */
public interface Configuration extends Cloneable {

    /**
     * @return the name under which the values of this configuration are stored
     */
    String getNameSpace();
}
