/*
 * Caches records in memory under a caller-chosen key and also indexes each key by the record's own
 * id, so lookups work in both directions. put, remove and close update both maps together, so the
 * id index can be used to reach entries in cacheData. Iteration walks cacheData and yields each
 * pair as a new cache Entry.
 */
package com.fr.decision.sync.cache.memory;

import com.fr.decision.sync.cache.Entry;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryOneToOneCache<K, V extends BaseDataRecord> implements OneToOneCache<K, V> {

    protected Map<K, V> cacheData = new HashMap<>();

    private Map<String, K> primaryData = new HashMap<>();

    @Override
    public void put(K key, V value) {
        V old = cacheData.put(key, value);
        if (old != null) {
            primaryData.remove(old.getId(), key);
        }
        // If another key already held a record with this id, the id now points to the new key,
        // while the old key stays in cacheData.
        primaryData.put(value.getId(), key);
    }

    @Override
    public V get(K key) {
        return cacheData.get(key);
    }

    @Override
    public Entry<K, V> getByPrimary(String id) {
        K k = primaryData.get(id);
        if (k == null) {
            return null;
        }
        return new Entry<>(k, cacheData.get(k));
    }

    @Override
    public K getKeyByPrimary(String id) {
        return primaryData.get(id);
    }

    @Override
    public String getPrimaryByKey(K k) {
        V value = cacheData.get(k);
        if (value == null) {
            return null;
        }
        return value.getId();
    }

    @Override
    public void close() {
        cacheData.clear();
        primaryData.clear();
    }

    @Override
    public boolean containsKey(K key) {
        return cacheData.containsKey(key);
    }

    @Override
    public void remove(K key) {
        // Removal goes through the stored record so that its id can be dropped from the index too;
        // an absent key changes nothing.
        V value = cacheData.remove(key);
        if (value != null) {
            primaryData.remove(value.getId(), key);
        }
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        return new Iterator<Entry<K, V>>() {
            private Iterator<java.util.Map.Entry<K, V>> iterator = cacheData.entrySet().iterator();
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                java.util.Map.Entry<K, V> entry = iterator.next();
                return new Entry<>(entry.getKey(), entry.getValue());
            }

            @Override
            public void remove() {
                // Removal through the iterator is not supported; use remove(key), which also
                // updates the id index.
                throw new UnsupportedOperationException();
            }
        };
    }
}
