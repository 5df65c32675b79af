/*
 * Scheduled job that runs a user synchronization through the sync service singleton and logs any
 * exception instead of letting it leave run.
 */
package com.fr.decision.webservice.v10.user.sync;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.webservice.v10.user.SyncService;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class SyncUserJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode node) {
        try {
            SyncService.getInstance().synchronize();
        } catch (Exception e) {
            // The message and stack trace are logged, and the job returns normally.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

}
