/*
 * Defines the contract for a named cache that loads values by key and can be refreshed.
 */
package com.fr.decision.cache;

public interface DecisionLoadingCache<K, V> {

    String getKey();

    V get(K key) throws Exception;
    void refresh();

}
