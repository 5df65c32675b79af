/*
 * Runs as a cluster monitor that probes the saved file server's work root and sends a crash
 * reminder when the connection fails. It checks only when the repository rebuilt from the saved
 * protocol is among the service repositories and the file server is open. Failure reminders are
 * throttled by a frequency limiter whose interval, in hours, comes from FileServerMonitorConfig. A
 * healthy probe resets that limiter.
 */
package com.fr.decision.fileserver.monitor;

import com.fr.cluster.engine.assist.monitor.impl.AbstractClusterMonitor;
import com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain;
import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.decision.fileserver.FineFileServer;
import com.fr.health.assist.MessageCallLimiterUtils;
import com.fr.io.base.exception.ConnectionException;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FileServerHealthMonitor extends AbstractClusterMonitor {

    private static final String LIMITER_NAME_SPACE = "fileServerFailMessageFrequencyLimiterNameSpace";

    public FileServerHealthMonitor() {
        super(new MessageHandlerChain());
    }

    @Override
    public void monitorSelf() {
        String workRoot = FineFileServer.getInstance().getWorkRoot();
        String protocol = FineFileServer.getInstance().getProtocol();
        Set<String> serviceRepos = ResourceModuleContext.getServiceRepos();
        // Built from the saved protocol as stored, without the upper-casing that open applies.
        String repoName = FineFileServer.DECISION_REPO_NAME_PREFIX + protocol;
        if (!serviceRepos.contains(repoName)) {
            return;
        }
        // isOpen may also rewrite the saved flag to match the live repository before this check.
        if (!FineFileServer.getInstance().isOpen()) {
            return;
        }
        ResourceRepository repository = ResourceModuleContext.getRepoByName(repoName);
        tryCheckHealth(repository, workRoot);
    }

    private void tryCheckHealth(ResourceRepository repository, String workRoot) {
        if (!checkRepositoryHealth(repository, workRoot)) {
            List<String> infos = new ArrayList<>();
            // 引入频率限制器：只限制消息的频率
            if (!MessageCallLimiterUtils.callFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS, FileServerMonitorConfig.getInstance().getMessageInterval())) {
                return;
            }

            // The open state is checked again just before informing, and the info list stays
            // empty.
            if (FineFileServer.getInstance().isOpen()) {
                inform(ClusterMessageTemplate.FTP_CRASH_REMINDER_ID.getId(), infos);
            }
        } else {
            // A healthy probe resets the limiter, using the same namespace and interval as the
            // check.
            MessageCallLimiterUtils.resetFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS, FileServerMonitorConfig.getInstance().getMessageInterval());
        }
    }


    /**
     * Only a ConnectionException from fetching the work root's entry counts as unhealthy; other
     * exception types are not caught here.
     */
    private boolean checkRepositoryHealth(ResourceRepository repo, String workRoot) {
        try {
            repo.getEntry(workRoot);
            return true;
        } catch (ConnectionException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
