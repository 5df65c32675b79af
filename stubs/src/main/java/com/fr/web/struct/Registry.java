// Stand-in for the product's core class com.fr.web.struct.Registry: page units registered as children of a page.
package com.fr.web.struct;

/**
 * Units registered (by plug-ins) to be loaded as children of a page unit class. No plug-in is installed, so
 * none is registered.
 */
public class Registry {

    private Registry() {
    }

    /**
     * @return the units registered for the class: none
     */
    public static Atom[] getChildren(Class<? extends Atom> parent) {
        return new Atom[0];
    }
}
