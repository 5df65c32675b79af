// Stand-in for the product's core class com.fr.web.struct.Registry: page units registered as children of a page.
package com.fr.web.struct;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Units (e.g. of plugins) registered to be loaded as children of a page unit class.
 */
public class Registry {

    private static final Map<Class<?>, List<Atom>> CHILDREN = new ConcurrentHashMap<Class<?>, List<Atom>>();

    private Registry() {
    }

    public static void register(Class<? extends Atom> parent, Atom child) {
        CHILDREN.computeIfAbsent(parent, key -> new CopyOnWriteArrayList<Atom>()).add(child);
    }

    /**
     * @return the units registered for the class, in the order they came
     */
    public static Atom[] getChildren(Class<? extends Atom> parent) {
        List<Atom> children = CHILDREN.get(parent);
        return children == null ? new Atom[0] : children.toArray(new Atom[0]);
    }
}
