// Stand-in for the product's core class com.fr.config.utils.ValueWriter: turns a map key of a registered type into the text stored.
package com.fr.config.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes a value of a registered type (a map key of an object-map holder) as text when a configuration is stored;
 * {@link ValueReader} reads it back.
 */
public abstract class ValueWriter<T> {

    private static final Map<Class<?>, ValueWriter<?>> WRITERS = new ConcurrentHashMap<Class<?>, ValueWriter<?>>();

    public abstract String writeObject(T object);

    public static <T> void registerWriter(Class<T> type, ValueWriter<T> writer) {
        WRITERS.put(type, writer);
    }

    /**
     * @return the writer registered for the value's class or one of its supertypes, with the type it was registered for; null if none
     */
    public static Map.Entry<Class<?>, ValueWriter<?>> find(Object value) {
        if (value == null) {
            return null;
        }
        for (Map.Entry<Class<?>, ValueWriter<?>> entry : WRITERS.entrySet()) {
            if (entry.getKey().isInstance(value)) {
                return entry;
            }
        }
        return null;
    }
}
