// Stand-in for the product's core class com.fr.store.impl.MemoryStore: the state server's storage in this server's memory.
package com.fr.store.impl;

import com.fr.store.StateStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state services' values in memory. Expired values are dropped when met.
 */
public class MemoryStore implements StateStorage {

    private final Map<String, Map<String, Item>> spaces = new ConcurrentHashMap<String, Map<String, Item>>();

    @Override
    public void put(String nameSpace, String key, Object value, String[] aliases, long expireMillis) {
        long expireAt = expireMillis > 0 ? System.currentTimeMillis() + expireMillis : 0;
        space(nameSpace).put(key, new Item(value, aliases == null ? new String[0] : aliases.clone(), expireAt));
    }

    @Override
    public Object get(String nameSpace, String key) {
        Item item = live(space(nameSpace), key);
        return item == null ? null : item.value;
    }

    @Override
    public void delete(String nameSpace, String key) {
        space(nameSpace).remove(key);
    }

    @Override
    public void deleteAlias(String nameSpace, String alias) {
        Map<String, Item> space = space(nameSpace);
        for (String key : keysOfSameAlias(nameSpace, alias)) {
            space.remove(key);
        }
    }

    @Override
    public List<Object> getAlias(String nameSpace, String alias) {
        Map<String, Item> space = space(nameSpace);
        List<Object> values = new ArrayList<Object>();
        for (String key : keysOfSameAlias(nameSpace, alias)) {
            Item item = live(space, key);
            if (item != null) {
                values.add(item.value);
            }
        }
        return values;
    }

    @Override
    public Set<String> keysOfSameAlias(String nameSpace, String alias) {
        Map<String, Item> space = space(nameSpace);
        Set<String> keys = new LinkedHashSet<String>();
        for (String key : space.keySet()) {
            Item item = live(space, key);
            if (item != null && Arrays.asList(item.aliases).contains(alias)) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Override
    public Set<String> aliasesOfKey(String nameSpace, String key) {
        Item item = live(space(nameSpace), key);
        return item == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(Arrays.asList(item.aliases));
    }

    @Override
    public Map<String, Object> getAllEntries(String nameSpace) {
        Map<String, Item> space = space(nameSpace);
        Map<String, Object> entries = new HashMap<String, Object>();
        for (String key : space.keySet()) {
            Item item = live(space, key);
            if (item != null) {
                entries.put(key, item.value);
            }
        }
        return entries;
    }

    @Override
    public void clearAll(String nameSpace) {
        space(nameSpace).clear();
    }

    private Map<String, Item> space(String nameSpace) {
        return spaces.computeIfAbsent(nameSpace, k -> new ConcurrentHashMap<String, Item>());
    }

    private static Item live(Map<String, Item> space, String key) {
        if (key == null) {
            return null;
        }
        Item item = space.get(key);
        if (item != null && item.expireAt > 0 && item.expireAt <= System.currentTimeMillis()) {
            space.remove(key, item);
            return null;
        }
        return item;
    }

    private static final class Item {

        final Object value;
        final String[] aliases;
        final long expireAt;

        Item(Object value, String[] aliases, long expireAt) {
            this.value = value;
            this.aliases = aliases;
            this.expireAt = expireAt;
        }
    }
}
