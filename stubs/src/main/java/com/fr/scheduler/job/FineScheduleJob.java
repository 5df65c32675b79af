// Stand-in for the product's core class com.fr.scheduler.job.FineScheduleJob: a Quartz job run on a node of the server.
package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;

/**
 * A scheduled job of the platform: Quartz runs it, and it runs its work on this node.
 */
public abstract class FineScheduleJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            run(context, ClusterBridge.getView().getCurrent());
        } catch (JobExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    /**
     * The work of the job.
     *
     * @param node the node it runs on
     */
    public abstract void run(JobExecutionContext context, ClusterNode node) throws Exception;
}
