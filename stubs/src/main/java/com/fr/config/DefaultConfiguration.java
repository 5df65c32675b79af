// Stand-in for the product's core class com.fr.config.DefaultConfiguration: base of the platform's configurations.
package com.fr.config;

/**
 * Base of a configuration: its {@link com.fr.config.holder.Conf} fields are its settings, stored in the platform
 * database under {@link #getNameSpace()}. Instances come from {@link ConfigContext#getConfigInstance(Class)}.
 */
public abstract class DefaultConfiguration implements Configuration {

    /**
     * @return the name the settings are stored under; the simple class name unless overridden
     */
    @Override
    public String getNameSpace() {
        return getClass().getSimpleName();
    }

    /**
     * Called once by ConfigContext when the instance is made, before its settings are read.
     */
    protected void initialize() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
