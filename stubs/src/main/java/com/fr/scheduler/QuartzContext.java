// Stand-in for the product's core class com.fr.scheduler.QuartzContext: the platform's Quartz scheduler (relocated Quartz).
package com.fr.scheduler;

import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;
import com.fr.third.v2.org.quartz.simpl.RAMJobStore;
import com.fr.third.v2.org.quartz.simpl.SimpleThreadPool;

import java.util.Properties;

/**
 * Holds one Quartz scheduler, made and started on first use: jobs are kept in memory and run on a pool of
 * daemon threads.
 */
public class QuartzContext {

    private static final QuartzContext INSTANCE = new QuartzContext();

    private static final int THREADS = 5;

    private volatile Scheduler scheduler;

    private QuartzContext() {
    }

    public static QuartzContext getInstance() {
        return INSTANCE;
    }

    /**
     * @return the started scheduler
     */
    public Scheduler getScheduler() {
        Scheduler current = scheduler;
        if (current == null) {
            synchronized (this) {
                if (scheduler == null) {
                    scheduler = create();
                }
                current = scheduler;
            }
        }
        return current;
    }

    private static Scheduler create() {
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "FineScheduler");
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME.replace("instanceName", "skipUpdateCheck"), "true");
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true");
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, SimpleThreadPool.class.getName());
        // property names carry the package of the relocated Quartz: build them from its constants
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".threadCount", String.valueOf(THREADS));
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_PREFIX + ".makeThreadsDaemons", "true");
        properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, RAMJobStore.class.getName());
        try {
            Scheduler created = new StdSchedulerFactory(properties).getScheduler();
            created.start();
            return created;
        } catch (SchedulerException e) {
            throw new IllegalStateException("Cannot start the scheduler: " + e.getMessage(), e);
        }
    }
}
