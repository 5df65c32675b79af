// Stand-in for the product's core interface of the state server's locks: named locks shared by whoever uses the state server.
package com.fr.store;

import java.util.concurrent.locks.Lock;

public interface StateLock {

    /**
     * @return the lock of that name, the same one for each call with the name
     */
    Lock getLock(String name);
}
