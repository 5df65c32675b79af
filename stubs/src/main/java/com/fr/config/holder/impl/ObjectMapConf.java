// Stand-in for the product's core class com.fr.config.holder.impl.ObjectMapConf: holds an ordered map of value objects of a configuration.
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a map (kept in insertion order) of value objects of a configuration; each change stores the
 * configuration like {@link #set} does. Keys of a type with a registered
 * {@link com.fr.config.utils.ValueWriter} are stored through it.
 */
public class ObjectMapConf<T extends Map> extends Conf<T> {

    public ObjectMapConf(T defaultValue) {
        super(defaultValue, Map.class);
    }

    @SuppressWarnings("unchecked")
    public <V> V get(Object key) {
        return (V) get().get(key);
    }

    /**
     * @return the value at a position of the map's order, null when there is none
     */
    @SuppressWarnings("unchecked")
    public <V> V get(int index) {
        List<Object> values = new ArrayList<Object>(get().values());
        return index >= 0 && index < values.size() ? (V) values.get(index) : null;
    }

    public boolean containsKey(Object key) {
        return get().containsKey(key);
    }

    /**
     * @return the position of a key in the map's order, -1 when absent
     */
    public int indexOf(Object key) {
        return new ArrayList<Object>(get().keySet()).indexOf(key);
    }

    @SuppressWarnings("unchecked")
    public void put(Object key, Object value) {
        get().put(key, value);
        changed();
    }

    public void remove(Object key) {
        if (get().containsKey(key)) {
            get().remove(key);
            changed();
        }
    }

    public void clear() {
        if (!get().isEmpty()) {
            get().clear();
            changed();
        }
    }

    /**
     * Gives a value a new key, keeping its place in the order.
     */
    @SuppressWarnings("unchecked")
    public void rename(Object oldKey, Object newKey) {
        Map<Object, Object> map = get();
        if (!map.containsKey(oldKey)) {
            return;
        }
        Map<Object, Object> copy = new LinkedHashMap<Object, Object>(map);
        map.clear();
        for (Map.Entry<Object, Object> entry : copy.entrySet()) {
            map.put(entry.getKey().equals(oldKey) ? newKey : entry.getKey(), entry.getValue());
        }
        changed();
    }
}
