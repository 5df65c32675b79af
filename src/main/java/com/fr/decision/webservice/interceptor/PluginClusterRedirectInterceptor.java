/*
 * Chooses a cluster node for forwarding a request by asking plugin-registered
 * `ClusterForwardProvider` instances. The first provider that accepts the request determines the
 * node through `ClusterForwardService`. When no provider accepts, or an error occurs, the method
 * returns null.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.fun.ClusterForwardProvider;
import com.fr.web.core.cluster.ClusterForwardService;
import com.fr.web.core.cluster.ClusterRedirectInterceptor;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在插件中间件中显式指定集群转发的Interceptor
 */
public class PluginClusterRedirectInterceptor extends ClusterRedirectInterceptor {
    protected String findTargetNodeId(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String target = null;
        try {
            // Providers are looked up on each call, so providers registered or removed by plugins
            // take effect on the next request.
            Set<ClusterForwardProvider> providers = ExtraClassManager.getInstance().getArray(
                    "ClusterForwardProvider"
            );
            // The first provider in the set's iteration order that accepts the request wins. Later
            // providers are never consulted, even if the chosen one yields null.
            for (ClusterForwardProvider provider : providers){
                if (!provider.accept(request)){
                    continue;
                }
                target = ClusterForwardService.getInstance().getForwardTargetNode(request, provider);
                break;
            }
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return target;
    }
}
