// Stand-in for the product's core class com.fr.config.holder.impl.ColConf: holds a collection value of a configuration.
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;

import java.util.Collection;

/**
 * Holds a collection of a configuration; adding or removing an element stores the configuration like
 * {@link #set} does.
 */
public class ColConf<T extends Collection> extends Conf<T> {

    public ColConf(T defaultValue) {
        super(defaultValue, Collection.class);
    }

    @SuppressWarnings("unchecked")
    public void add(Object element) {
        get().add(element);
        changed();
    }

    public void remove(Object element) {
        if (get().remove(element)) {
            changed();
        }
    }
}
