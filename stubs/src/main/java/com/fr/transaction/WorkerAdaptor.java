// Stand-in for the product's core class com.fr.transaction.WorkerAdaptor: a Worker whose target configurations are given to its constructor.
package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * A {@link Worker} that names its target configurations when made.
 */
public abstract class WorkerAdaptor implements Worker {

    private final Class<? extends Configuration>[] targets;

    @SuppressWarnings("unchecked")
    public WorkerAdaptor(Class<? extends Configuration> target, Class<? extends Configuration>... others) {
        Class<? extends Configuration>[] all = new Class[others.length + 1];
        all[0] = target;
        System.arraycopy(others, 0, all, 1, others.length);
        this.targets = all;
    }

    @Override
    public Class<? extends Configuration>[] targets() {
        return targets;
    }
}
