// Stand-in for the product's core class com.fr.config.utils.FacadeKey: a configuration value kept under its interface, stored with its class.
package com.fr.config.utils;

/**
 * A {@link UniqueKey} kept by a holder declared with an interface type (several implementations can stand in the
 * same holder); the stored form names the implementation class, so the same kind comes back on load.
 */
public abstract class FacadeKey extends UniqueKey {

    private static final long serialVersionUID = 1L;
}
