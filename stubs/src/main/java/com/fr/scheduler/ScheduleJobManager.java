// Stand-in for the product's core class com.fr.scheduler.ScheduleJobManager: adds and removes the platform's scheduled jobs.
package com.fr.scheduler;

import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;

import java.util.Map;

/**
 * Schedules jobs on {@link QuartzContext}'s scheduler under a name and a group.
 */
public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    private ScheduleJobManager() {
    }

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * Schedules the job with the trigger; the parameters are handed to the job in its data map. A job of the
     * same name and group is replaced.
     */
    @SuppressWarnings("unchecked")
    public void addJob(String name, String group, String description, Class<? extends Job> jobClass, Trigger trigger, Map param) {
        JobDetail job = JobBuilder.newJob(jobClass).withIdentity(name, group).withDescription(description)
                .usingJobData(new JobDataMap(param == null ? new java.util.HashMap<String, Object>() : param)).build();
        try {
            QuartzContext.getInstance().getScheduler().scheduleJob(job, java.util.Collections.singleton(trigger), true);
        } catch (SchedulerException e) {
            throw new IllegalStateException("Cannot schedule job " + group + "." + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * Unschedules the job and its triggers, if there is one.
     */
    public void removeJob(String name, String group) {
        try {
            QuartzContext.getInstance().getScheduler().deleteJob(new JobKey(name, group));
        } catch (SchedulerException e) {
            throw new IllegalStateException("Cannot remove job " + group + "." + name + ": " + e.getMessage(), e);
        }
    }

    public boolean checkJobIsExist(String name, String group) {
        try {
            return QuartzContext.getInstance().getScheduler().checkExists(new JobKey(name, group));
        } catch (SchedulerException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
