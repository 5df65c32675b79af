/*
 * Scheduled job that, when update push is enabled, fetches the newest release description from the
 * cloud URL of kind "jar10.new.update". If its build is newer than the last one pushed, the job
 * records it and then notifies the super role. Recording first means later runs compare against
 * the new build and do not push it twice. Any failure is logged and the run ends quietly.
 */
package com.fr.decision.webservice.v10.update;

import com.fr.cluster.core.ClusterNode;
import com.fr.decision.config.UpdatePushConfig;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 定时执行检查版本更新，记录推送版本
 */
public class UpdatePushJob extends FineScheduleJob{

    private static final String VERSION_SPLITTER = "-";

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (UpdatePushConfig.getInstance().isOpen()) {
            try {
                String url = CloudCenter.getInstance().acquireUrlByKind("jar10.new.update");
                if (StringUtils.isEmpty(url)) {
                    return ;
                }
                String json = HttpToolbox.get(url);
                if (!StringUtils.isEmpty(json)) {
                    JSONObject jo = new JSONObject(json);
                    String minorVersion = jo.optString("version");
                    String version = jo.optString("build");
                    String fullVersion = minorVersion + VERSION_SPLITTER + version;
                    // Builds are compared as strings, lexicographically; for example, "1002" beats
                    // "1001". An empty build never compares greater, so nothing is pushed.
                    if (version.compareTo(UpdatePushConfig.getInstance().getVersion()) > 0) {
                        UpdatePushService.getInstance().recordPushVersion(version, minorVersion);
                        MessageService.getInstance().sendMessage2SupperRole(InterProviderFactory.getProvider().getLocText("Dec-Update_Push", new String[]{fullVersion}), "update", MessageUrlType.MODULE);
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }

    }
}
