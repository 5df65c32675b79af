/*
 * Contract for caches that map one key to a set of values, with bulk removal of values.
 */
package com.fr.decision.sync.cache;

import java.util.Set;

/**
 * 一对多缓存，每次只有一个单独set，不支持并发，不支持更新，只能在commit之后，发出了删除key或者value的指令后，重新put
 */
public interface OneToManyCache<K, V> extends SyncCache<K, V> {

    Set<V> get(K key);

    Set<K> keySet();

    void removeValue(Set<V> vs);
}
