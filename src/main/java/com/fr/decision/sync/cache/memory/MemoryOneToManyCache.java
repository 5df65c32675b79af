/*
 * Keeps an in-memory map from each key to an insertion-ordered set of values, so one key can
 * gather many values. Callers add with put, read with get and strip given values from every key
 * with removeValue, while close empties everything.
 */
package com.fr.decision.sync.cache.memory;

import com.fr.decision.sync.cache.OneToManyCache;
import com.fr.stable.collections.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemoryOneToManyCache<K, V> implements OneToManyCache<K, V> {

    private Map<K, Set<V>> cacheData = new HashMap<>();

    @Override
    public Set<V> get(K k) {
        // A missing key yields a fresh empty set that is not stored, so adding to it does not
        // change the cache.
        return cacheData.getOrDefault(k, new HashSet<>());
    }

    @Override
    public Set<K> keySet() {
        return cacheData.keySet();
    }

    @Override
    public void removeValue(Set<V> vs) {
        if (CollectionUtils.isEmpty(vs)) {
            return;
        }
        for (Map.Entry<K, Set<V>> entry : cacheData.entrySet()) {
            entry.getValue().removeAll(vs);
        }
    }

    @Override
    public void put(K key, V value) {
        Set<V> values = cacheData.get(key);
        if (values == null) {
            values = new LinkedHashSet<>();
            values.add(value);
            cacheData.put(key, values);
        } else {
            values.add(value);
        }
    }

    @Override
    public void close() {
        cacheData.clear();
    }

    @Override
    public boolean containsKey(K key) {
        return cacheData.containsKey(key);
    }

    @Override
    public void remove(K key) {
        cacheData.remove(key);
    }
}
