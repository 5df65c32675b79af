// Stand-in for the product's core interface com.fr.store.Closeable: something that can be closed without a checked exception.
package com.fr.store;

public interface Closeable {

    void close();
}
