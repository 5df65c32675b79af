// Stand-in for the product's core interface com.fr.transaction.Worker: a change to configurations committed by Configurations.update.
package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * Changes configurations inside {@link Configurations#update(Worker)}.
 */
public interface Worker {

    void run();

    /**
     * @return the configuration classes this worker changes
     */
    Class<? extends Configuration>[] targets();
}
