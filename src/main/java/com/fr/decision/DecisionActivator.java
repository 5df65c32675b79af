package com.fr.decision;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.assist.monitor.ClusterMonitorKey;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.cache.DecisionCacheManager;
import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.fileserver.monitor.FileServerHealthMonitorJob;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.log.WriteMessage;
import com.fr.decision.recommendation.RecommendationProxy;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
import com.fr.decision.webservice.v10.international.cache.InternationalCache;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.extension.Prepare;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.web.cache.ResourceModify;
import com.fr.web.core.cluster.SessionClusterForward;

public class DecisionActivator extends Activator implements Prepare {

    @Override
    public void start() {
        ResourceModify.getInstance().update();
        ExtraDecisionClassManager.getInstance();
        registerClusterForwardPath();
        registerCache();
    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        ProductVersionManager.getInstance().register(
                ProductVersion.create(
                        "Fine-Dec_Module_Name",
                        "decision",
                        getModule().getAttribute(ModuleAttribute.Version),
                        getModule().getAttribute(ModuleAttribute.Level),
                        "build-decision.txt", "version-decision.txt"
                )
        );
        addMutable(MetricKey.KEY, ExecuteMessage.class, WriteMessage.class);
        // 在决策层注册数据传输类
        addMutable(ClusterTicketKey.KEY, RecommendationProxy.getInstance());
        addMutable(ClusterTicketKey.KEY, DecisionCacheProxy.getInstance());
        // 集群节点嗅探
        addMutable(ClusterMonitorKey.PERVASIVE_TASK_KEY, FileServerHealthMonitorJob.build());
    }

    private void registerClusterForwardPath() {
        if (!ClusterBridge.isClusterMode()) {
            return;
        }
        SessionClusterForward.getInstance().registerPath("/v10/entry/access", new String[0]);
    }

    private void registerCache() {
        DecisionCacheManager.getInstance().registerCache(EntryTreeCache.KEY);
        DecisionCacheManager.getInstance().registerCache(EntryTreeNodeCache.KEY);
        DecisionCacheManager.getInstance().registerCache(HomePageCache.KEY);
        DecisionCacheManager.getInstance().registerCache(HomePageNodeCache.KEY);
        DecisionCacheManager.getInstance().registerCache(InternationalCache.KEY);
    }
}
