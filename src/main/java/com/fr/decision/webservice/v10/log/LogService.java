/*
 * Reads and writes the log-cleaning settings and keeps the Quartz jobs that act on them in step.
 * setLogConfig first reconciles the clean and warning jobs against the stored settings through
 * initLogJob. It then saves the bean into LogCleanConfig and Log4jConfig. The scheduled
 * LogCleanJob calls cleanLog with the auto-retention days. LogWarningJob calls getCurrentLogSize,
 * whose result is cached in the log status service under logSize so getLogConfig can report it
 * without querying the log store.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.config.Configuration;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.log.LogSearchBox;
import com.fr.decision.log.LogSearchProvider;
import com.fr.decision.webservice.bean.config.LogCleanBean;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.general.log.Log4jConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.apache.log4j.Level;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogService {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LogService instance;

    private static final int ONE_HOUR = 60 * 60 * 1000;

    private static final int ONE_MB = 1024 * 1024;

    private final static String LOG_SIZE = "logSize";

    public static LogService getInstance() {
        if (instance == null) {
            synchronized (LogService.class) {
                if (instance == null) {
                    instance = new LogService();
                }
            }
        }
        return instance;
    }

    /**
     * Copies each stored setting into a fresh bean. The current log size is the value last cached
     * by getCurrentLogSize, or 0 if none has been cached yet.
     */
    public LogCleanBean getLogConfig() throws Exception {
        LogCleanBean bean = new LogCleanBean();
        bean.setOpen(LogCleanConfig.getInstance().isOpen());
        bean.setLevel(com.fr.general.log.Log4jConfig.getInstance().getRootLevel().toString());
        bean.setAutoCleanTime(LogCleanConfig.getInstance().getAutoCleanTime());
        bean.setAutoDataTime(LogCleanConfig.getInstance().getAutoDataTime());
        bean.setManualDataTime(LogCleanConfig.getInstance().getManualDataTime());

        bean.setCleanWarnStarted(LogCleanConfig.getInstance().isCleanWarnStarted());
        bean.setTriggerThreshold(LogCleanConfig.getInstance().getTriggerThreshold());

        bean.setEmailChecked(LogCleanConfig.getInstance().isEmailChecked());
        bean.setEmailReceiver(LogCleanConfig.getInstance().getEmailReceiver());
        bean.setSmsChecked(LogCleanConfig.getInstance().isSmsChecked());
        bean.setSmsReceiver(LogCleanConfig.getInstance().getSmsReceiver());
        bean.setPlatformMessageChecked(LogCleanConfig.getInstance().isPlatformMessageChecked());
        bean.setPlatformMessageReceiver(LogCleanConfig.getInstance().getPlatformMessageReceiver());

        Integer logSize = (Integer) DecisionStatusService.logStatusService().get(LOG_SIZE);
        bean.setCurrentLogSize(logSize != null ? logSize : 0);
        return bean;
    }

    public void setLogConfig(final LogCleanBean bean) throws Exception {
        // Must run before the update below, because initLogJob compares the new auto-clean period
        // with the one still stored in LogCleanConfig. After the save the two would always match,
        // so a changed period would never reschedule the jobs.
        initLogJob(bean);
        // Both configurations listed in targets() are written in this single Configurations.update
        // call.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LogCleanConfig.getInstance().setOpen(bean.isOpen());
                // Log4j's Level.toLevel falls back to DEBUG for a level name it does not
                // recognise.
                Log4jConfig.getInstance().setRootLevel(Level.toLevel(bean.getLevel()));
                LogCleanConfig.getInstance().setAutoCleanTime(bean.getAutoCleanTime());
                LogCleanConfig.getInstance().setAutoDataTime(bean.getAutoDataTime());

                LogCleanConfig.getInstance().setCleanWarnStarted(bean.isCleanWarnStarted());
                LogCleanConfig.getInstance().setTriggerThreshold(bean.getTriggerThreshold());

                LogCleanConfig.getInstance().setManualDataTime(bean.getManualDataTime());

                LogCleanConfig.getInstance().setSmsChecked(bean.isSmsChecked());
                LogCleanConfig.getInstance().setSmsReceiver(bean.getSmsReceiver());
                LogCleanConfig.getInstance().setEmailChecked(bean.isEmailChecked());
                LogCleanConfig.getInstance().setEmailReceiver(bean.getEmailReceiver());
                LogCleanConfig.getInstance().setPlatformMessageChecked(bean.isPlatformMessageChecked());
                LogCleanConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{LogCleanConfig.class, Log4jConfig.class};
            }
        });
    }

    /**
     * time is a count of days: the cutoff is now minus that many days, and every metric record
     * whose time field is strictly earlier is deleted. With time 7 only the last seven days
     * survive, and with time 0 everything older than now is removed.
     */
    public void cleanLog(int time) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, -time);
        QueryCondition condition = new QueryConditionImpl().addRestriction(RestrictionFactory.lt("time", c.getTimeInMillis()));
        MetricRegistry.getMetric().clean(condition);
    }

    /**
     * Reconciles the two Quartz jobs with the bean. An existing job whose auto-clean period is
     * unchanged is left untouched, so its next firing time is kept.
     */
    public void initLogJob(LogCleanBean bean) throws Exception {
        JobKey jobKey = new JobKey("logCleanTask", "logCleanGroup");
        if (bean.isOpen()) {
            // 若有自动清日志任务，则判断是否与已有任务的清理日志周期是否相同，若相同，则不需要覆盖当前任务，就按照之前的清理周期去执行即可。否则修改任务的执行周期，并覆盖当前任务。
            if (QuartzContext.getInstance().getScheduler().checkExists(jobKey)) {
                if (bean.getAutoCleanTime() != LogCleanConfig.getInstance().getAutoCleanTime()) {
                    ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
                    addLogCleanJob(jobKey, bean);
                }
            } else {
                addLogCleanJob(jobKey, bean);
            }
        } else {
            ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
        }

        // The warning job follows the same check-then-replace pattern, keyed on the auto-clean
        // period.
        JobKey cleanWarning = new JobKey("logCleanWarningTask", "logCleanWarningGroup");

        if (bean.isCleanWarnStarted()) {
            if (QuartzContext.getInstance().getScheduler().checkExists(cleanWarning)) {
                if (bean.getAutoCleanTime() != LogCleanConfig.getInstance().getAutoCleanTime()) {
                    ScheduleJobManager.getInstance().removeJob(cleanWarning.getName(), cleanWarning.getGroup());
                    addCleanWarningJob(cleanWarning);
                }
            } else {
                addCleanWarningJob(cleanWarning);
            }
        }
    }

    /**
     * Measures the log store in whole megabytes, rounding up: 1,572,864 bytes is 1.5 MB and
     * becomes 2, while 0 bytes stays 0. When no provider is registered under swift, the size is 0.
     * The result is also cached for getLogConfig.
     */
    public int getCurrentLogSize() throws Exception {
        int logSize = 0;
        LogSearchProvider provider = LogSearchBox.fromMarkString("swift");//可能为空
        if (provider != null) {
            double result = ((double) provider.logTotal() / ONE_MB);//1M = 1024*1024 b
            logSize = (int) Math.ceil(result);
        }
        DecisionStatusService.logStatusService().put(LOG_SIZE, logSize);
        return logSize;
    }

    private void addLogCleanJob(JobKey jobKey, LogCleanBean bean) throws Exception {
        Calendar cal = Calendar.getInstance();
        // Anchors the first run at 02:00 today in the default time zone; milliseconds are not
        // reset.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 2, 0, 0);
        Map<String, Object> param = new HashMap<>();
        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();

        // Period in milliseconds. The 24L keeps the product in long arithmetic so large day counts
        // do not overflow int. With an auto-clean time of 3, the first run is at 02:00 three days
        // from today and then repeats every 72 hours.
        long frequency = 24L * 60 * 60 * 1000 * bean.getAutoCleanTime();

        triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup()).startAt(new Date(cal.getTime().getTime() + frequency));
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        // When a firing is missed, Quartz skips it and waits for the next scheduled time instead
        // of running at once.
        schedule.withMisfireHandlingInstructionNextWithExistingCount();
        schedule.withIntervalInHours(24 * bean.getAutoCleanTime());
        schedule.repeatForever();

        triggerBuilder.withSchedule(schedule);
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "clean log job", LogCleanJob.class, triggerBuilder.build(), param);
    }

    private void addCleanWarningJob(JobKey jobKey) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
        // Starts immediately and checks the log size every hour from then on.
        triggerBuilder.forJob(jobKey.getName(), jobKey.getGroup()).withIdentity(jobKey.getName(), jobKey.getGroup()).startNow();

        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        schedule.withMisfireHandlingInstructionNextWithExistingCount();
        schedule.withIntervalInHours(1);
        schedule.repeatForever();

        triggerBuilder.withSchedule(schedule);
        ScheduleJobManager.getInstance().addJob(jobKey.getName(), jobKey.getGroup(), "log warning job", LogWarningJob.class, triggerBuilder.build(), param);
    }
}
