// Stand-in for the product's core executor factory returned by com.fr.module.ModuleContext.getExecutor(): JDK pools, shut down with the modules.
package com.fr.module;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes JDK thread pools for the modules and keeps them, so that they are shut down when the
 * last module tree stops.
 */
public class ModuleExecutor {

    private final List<ExecutorService> created = new CopyOnWriteArrayList<ExecutorService>();

    ModuleExecutor() {
    }

    public ExecutorService newSingleThreadExecutor(ThreadFactory factory) {
        return keep(Executors.newSingleThreadExecutor(factory));
    }

    public ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory factory) {
        return keep(Executors.newSingleThreadScheduledExecutor(factory));
    }

    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory factory) {
        return keep(Executors.newScheduledThreadPool(corePoolSize, factory));
    }

    private <E extends ExecutorService> E keep(E executor) {
        created.add(executor);
        return executor;
    }

    void shutdownAll() {
        for (ExecutorService one : created) {
            one.shutdownNow();
        }
        created.clear();
    }
}
