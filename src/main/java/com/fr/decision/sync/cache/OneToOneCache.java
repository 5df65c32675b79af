/*
 * Contract for iterable key-to-value caches that can also translate between keys and a primary id
 * string.
 */
package com.fr.decision.sync.cache;

/**
 * 一对一缓存，每次只有一个单独set，不支持并发，不支持更新，只能在commit之后，发出了删除key或者value的指令后，重新put
 */
public interface OneToOneCache<K, V> extends SyncCache<K, V>, Iterable<Entry<K, V>> {

    V get(K key);

    Entry<K, V> getByPrimary(String id);

    K getKeyByPrimary(String id);

    String getPrimaryByKey(K k);
}
