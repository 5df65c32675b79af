package com.fr.decision.sync.cache;

/**
 * 缓存中的一条键值对
 *
 * @param <K> 键
 * @param <V> 值
 */
public class Entry<K, V> {
    private final K key;
    private final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Entry{" + key + "=" + value + '}';
    }
}
