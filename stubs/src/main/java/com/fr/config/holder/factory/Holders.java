// Stand-in for the product's core class com.fr.config.holder.factory.Holders: makes the holders of configuration values.
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.Collection;
import java.util.Map;

/**
 * Makes holders for the fields of configurations (and of the value objects kept in them), each starting from
 * its default value. The element, key and value classes name what the holder keeps; the stored form names the
 * class of each value itself, so they serve as documentation of the field.
 */
public class Holders {

    private Holders() {
    }

    public static <T> Conf<T> simple(T defaultValue) {
        return new Conf<T>(defaultValue, null);
    }

    public static <T> Conf<T> obj(T defaultValue, Class<?> type) {
        return new Conf<T>(defaultValue, type);
    }

    public static <T extends Collection> ColConf<T> collection(T defaultValue, Class<?> elementType) {
        return new ColConf<T>(defaultValue);
    }

    public static <T extends Collection> ObjectColConf<T> objCollection(T defaultValue, Class<?> elementType, boolean order) {
        return new ObjectColConf<T>(defaultValue);
    }

    public static <T extends Map> ObjectMapConf<T> objMap(T defaultValue, Class<?> keyType, Class<?> valueType) {
        return new ObjectMapConf<T>(defaultValue);
    }

    public static <T extends Map> ObjectMapConf<T> objMap(T defaultValue, Class<?> keyType, Class<?> valueType, boolean order) {
        return new ObjectMapConf<T>(defaultValue);
    }
}
