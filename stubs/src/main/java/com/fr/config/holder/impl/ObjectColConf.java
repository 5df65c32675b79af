// Stand-in for the product's core class com.fr.config.holder.impl.ObjectColConf: holds a collection of value objects of a configuration.
package com.fr.config.holder.impl;

import java.util.Collection;

/**
 * Holds a collection of value objects (usually {@link com.fr.config.utils.UniqueKey}s); changing an element's
 * holders stores the configuration too.
 */
public class ObjectColConf<T extends Collection> extends ColConf<T> {

    public ObjectColConf(T defaultValue) {
        super(defaultValue);
    }
}
