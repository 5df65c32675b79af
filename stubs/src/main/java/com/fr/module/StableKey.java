// Stand-in for the product's core class com.fr.module.StableKey: a key under which modules collect values.
package com.fr.module;

/**
 * A key under which activators add values (Activator.addMutable) and collect them
 * (Activator.rightCollectMutable). Keys are compared by identity; declare one as a constant:
 * {@code public static final StableKey<Class> Key = new StableKey<Class>("decision-db-entity");}
 */
public class StableKey<T> {

    private final String name;

    public StableKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
