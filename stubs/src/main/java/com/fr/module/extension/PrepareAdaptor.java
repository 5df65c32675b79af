// Stand-in for the product's core class com.fr.module.extension.PrepareAdaptor: an activator that only prepares.
package com.fr.module.extension;

import com.fr.module.Activator;

/**
 * An activator whose work is all in prepare(); start and stop do nothing.
 */
public abstract class PrepareAdaptor extends Activator implements Prepare {

    @Override
    public void start() {
        // all of this activator's work happens in prepare()
    }

    @Override
    public void stop() {
        // nothing was started
    }
}
