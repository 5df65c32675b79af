// Stand-in for the product's core interface com.fr.collections.api.FineCollectionClient: named shared maps and rate limiters.
package com.fr.collections.api;

/**
 * Named shared maps and rate limiters; the same name gives the same one.
 */
public interface FineCollectionClient {

    <K, V> FineMap<K, V> getMap(String name);

    FineTokenLimiter getTokenLimiter(String name);
}
