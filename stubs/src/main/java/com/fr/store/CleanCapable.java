// Stand-in for the product's core interface com.fr.store.CleanCapable: something that can clean up what it left behind.
package com.fr.store;

public interface CleanCapable {

    void clean();
}
