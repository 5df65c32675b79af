/*
 * Schedules a daily cleanup of timed-out web sessions through the shared scheduler manager.
 * start() registers the job with a cron trigger, clear() removes it, and each firing calls run,
 * which hands the work to TimeoutSessionRecorder. The job name and group constants tie these calls
 * to the same job entry.
 */
package com.fr.decision.system.session;

import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.web.session.TimeoutSessionRecorder;

import java.util.TimeZone;

public class RemoveTimeoutSessionJob extends FineScheduleJob {
    /**
     * Quartz cron with seconds first: it fires at 04:00:00 every day, and '?' leaves day-of-week
     * unspecified.
     */
    private static final String DEFAULT_CRON = "0 0 4 * * ?";

    private static final String NAME_REMOVE_SESSION = "REMOVE_TIMEOUT_SESSION";
    private static final String GROUP_REMOVE_SESSION = "GROUP_REMOVE";
    private static final String JOB_DESCRIPTION = "REMOVE_TIMEOUT_SESSION_ON_TIME";

    public static void start() {
        // Any job already registered under this name and group is removed before it is added
        // again, so calling start() twice re-registers the job with a freshly built trigger.
        if (ScheduleJobManager.getInstance().checkJobIsExist(NAME_REMOVE_SESSION, GROUP_REMOVE_SESSION)) {
            ScheduleJobManager.getInstance().removeJob(NAME_REMOVE_SESSION, GROUP_REMOVE_SESSION);
        }

        ScheduleJobManager.getInstance().addJob(NAME_REMOVE_SESSION, GROUP_REMOVE_SESSION, JOB_DESCRIPTION,
                RemoveTimeoutSessionJob.class, createTrigger(DEFAULT_CRON), new JobDataMap());
    }

    public static void clear() {
        // Exceptions from removal are logged with their message and stack trace, not rethrown, so
        // clear() never passes a failure on to its caller.
        try {
            ScheduleJobManager.getInstance().removeJob(NAME_REMOVE_SESSION, GROUP_REMOVE_SESSION);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Remove timeout session job finish failed " + e.getMessage(), e);
        }
    }

    private static Trigger createTrigger(String cronExpression) {
        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        // Appending the current time in milliseconds gives each built trigger a distinct name
        // within the shared cronExpressionTrigger group.
        triggerBuilder.withIdentity(
                "cronExpressionTrigger" + System.currentTimeMillis(),
                "cronExpressionTrigger");
        triggerBuilder.withSchedule(
                CronScheduleBuilder.cronSchedule(cronExpression)
                        .withMisfireHandlingInstructionDoNothing()
                        .inTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID())));
        return triggerBuilder.build();
    }

    @Override
    public void run(JobExecutionContext context, ClusterNode executedNode) throws Exception {
       TimeoutSessionRecorder.removeTimeoutSessionOnTime();
    }
}
