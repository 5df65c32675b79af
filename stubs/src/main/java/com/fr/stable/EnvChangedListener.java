// Stand-in for the product's core class com.fr.stable.EnvChangedListener: told when the working environment changes.
package com.fr.stable;

/**
 * Told when the working environment (workspace) changes; register with
 * com.fr.general.GeneralContext.addEnvChangedListener. The web application's environment never
 * changes, so no listener is told.
 */
public abstract class EnvChangedListener {

    public abstract void envChanged();
}
