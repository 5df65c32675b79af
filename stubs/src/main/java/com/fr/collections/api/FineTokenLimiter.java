// Stand-in for the product's core interface com.fr.collections.api.FineTokenLimiter: a token-bucket rate limiter.
package com.fr.collections.api;

import java.util.concurrent.TimeUnit;

/**
 * A rate limiter: at most the set number of tokens within each period.
 */
public interface FineTokenLimiter {

    /**
     * Allows tokens per period of the given length.
     */
    void setLimiter(int tokens, long period, TimeUnit unit);

    /**
     * Takes a token, waiting for the next period when none is left.
     */
    void acquire() throws InterruptedException;

    /**
     * Takes a token when one is left; false otherwise.
     */
    boolean tryAcquire();
}
