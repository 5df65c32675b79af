/*
 * Scheduled job that deletes stored log records older than the configured number of days and
 * records that an automatic clean ran.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class LogCleanJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // The switch is read when the job fires, so turning cleaning off stops deletions from the
        // next run on.
        if (LogCleanConfig.getInstance().isOpen()) {
            LogService.getInstance().cleanLog(LogCleanConfig.getInstance().getAutoDataTime());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Management_Log", "Dec-Log_Settings", "", "Dec-Log_Auto_Clean"));
        }
    }
}
