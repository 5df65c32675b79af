// Stand-in for the product's core class com.fr.concurrent.NamedThreadFactory: makes threads named after a purpose.
package com.fr.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named "name-1", "name-2", ... so that they can be told apart.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    public NamedThreadFactory(Class<?> owner) {
        this(owner.getSimpleName());
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
