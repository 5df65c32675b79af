// Stand-in for the product's core class com.fr.collections.FineCollections: shared maps and rate limiters of the (single-node) platform.
package com.fr.collections;

import com.fr.collections.api.FineCollectionClient;

/**
 * Hands out the client of the platform's shared collections. The platform runs as a single
 * node, so the collections are kept in this JVM.
 */
public class FineCollections {

    private static final FineCollections INSTANCE = new FineCollections();

    private final FineCollectionClient client = new LocalCollectionClient();

    private FineCollections() {
    }

    public static FineCollections getInstance() {
        return INSTANCE;
    }

    public FineCollectionClient getClient() {
        return client;
    }
}
