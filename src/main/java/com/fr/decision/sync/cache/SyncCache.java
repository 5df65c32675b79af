/*
 * Operations shared by every sync cache: put, key test, key removal and close.
 */
package com.fr.decision.sync.cache;

/**
 * 同步缓存基类
 */
public interface SyncCache<K, V> {

    void put(K k, V v);

    void close();

    boolean containsKey(K key);

    void remove(K key);
}
