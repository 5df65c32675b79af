// Stand-in for the product's core interface com.fr.collections.api.FineMap: a shared map.
package com.fr.collections.api;

/**
 * A shared map.
 */
public interface FineMap<K, V> {

    V get(K key);

    V put(K key, V value);

    V remove(K key);
}
