// Stand-in for the product's core class com.fr.config.utils.UniqueKey: a value object kept inside a configuration, made of holders.
package com.fr.config.utils;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.io.Serializable;
import java.util.UUID;

/**
 * A value kept inside a configuration (by an object holder, an object map or an object collection). Its own
 * {@link com.fr.config.holder.Conf} fields are what is stored; once it sits in a stored configuration, setting
 * one of them stores the configuration again. Each value has an id of its own, made when it is created and
 * stored with it.
 */
public class UniqueKey implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Conf<String> id = Holders.simple(UUID.randomUUID().toString());

    public String getId() {
        return id.get();
    }

    /**
     * @return the name under which this value's holders are known, the simple name of its class
     */
    public String getNameSpace() {
        return getClass().getSimpleName();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
