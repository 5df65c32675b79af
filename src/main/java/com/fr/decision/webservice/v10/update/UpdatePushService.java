/*
 * Schedules the update-push check and stores the last pushed version. initPushJob registers
 * UpdatePushJob with the Quartz scheduler under a fixed key, replacing any job already there, on a
 * cron taken from cloud configuration or the default. recordPushVersion, called by that job, saves
 * the build and minor version into UpdatePushConfig in one configuration transaction.
 */
package com.fr.decision.webservice.v10.update;

import com.fr.config.Configuration;
import com.fr.decision.config.UpdatePushConfig;
import com.fr.general.CloudCenter;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;

/**
 * 升级消息推送服务
 */
public class UpdatePushService {
    private volatile static UpdatePushService instance;

    /**
     * Quartz cron with seconds first: fires at 00:00:00 every day.
     */
    private static final String DEFAULT_CRON = "0 0 0 * * ?";

    public static UpdatePushService getInstance() {
        if (instance == null) {
            synchronized (UpdatePushService.class) {
                if (instance == null) {
                    instance = new UpdatePushService();
                }
            }
        }
        return instance;
    }

    public void initPushJob() {
        try {
            // 已存在的同名任务先移除再重新注册
            JobKey jobKey = new JobKey("updatePushTask", "updatePushGroup");
            if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
            }
            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup());
            // The cloud setting "update.push.cron" overrides the default. An expression
            // cronSchedule rejects is logged by the catch below, after the old job was already
            // removed, so no job stays registered.
            String cron = CloudCenter.getInstance().acquireConf("update.push.cron", DEFAULT_CRON);
            CronScheduleBuilder cronScheduleBuilder = CronScheduleBuilder.cronSchedule(cron);
            // Fire-and-proceed: a firing missed while the scheduler was down runs once as soon as
            // possible, then the normal schedule resumes.
            cronScheduleBuilder.withMisfireHandlingInstructionFireAndProceed();
            triggerBuilder.withSchedule(cronScheduleBuilder);
            // The data map is empty because the job reads everything it needs from configuration.
            ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "update push job", UpdatePushJob.class,
                    triggerBuilder.build(), new HashMap());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(),e);
        }
    }

    public void recordPushVersion(final String version, final String minorVersion) {
         // 记录配置文件 最后推送版本
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Both values are written in one transaction so version and minorVersion describe
                // the same release.
                UpdatePushConfig.getInstance().setVersion(version);
                UpdatePushConfig.getInstance().setMinorVersion(minorVersion);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{UpdatePushConfig.class};
            }
        });
    }

}
