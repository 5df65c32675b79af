// Stand-in for the product's core class com.fr.config.utils.ValueReader: turns stored text back into a value of a registered type.
package com.fr.config.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads back what a {@link ValueWriter} wrote for a registered type when a configuration is loaded.
 */
public abstract class ValueReader<T> {

    private static final Map<Class<?>, ValueReader<?>> READERS = new ConcurrentHashMap<Class<?>, ValueReader<?>>();

    public abstract T covert(String value);

    public static <T> void registerReader(Class<T> type, ValueReader<T> reader) {
        READERS.put(type, reader);
    }

    /**
     * @return the reader registered for exactly this type, null if none
     */
    public static ValueReader<?> find(Class<?> type) {
        return type == null ? null : READERS.get(type);
    }
}
