/*
 * Hands out the cache registry, switching from the local DecisionCacheManager to a cluster RPC
 * proxy once the node joins a cluster. The join hooks run in order. beforeJoin takes a cluster
 * lock keyed on the provider interface. approach builds the proxy around the local singleton with
 * an annotation-based invocation filter, and afterJoin releases the lock.
 */
package com.fr.decision.cache;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;

public class DecisionCacheProxy extends ClusterTicketAdaptor {

    private ClusterLock lock;

    private DecisionCacheManagerProvider manager = null;

    private static volatile DecisionCacheProxy decisionCacheProxy = null;

    public static  DecisionCacheProxy getInstance() {
        if (decisionCacheProxy == null) {
            synchronized (DecisionCacheProxy.class) {
                if (decisionCacheProxy == null) {
                    decisionCacheProxy = new DecisionCacheProxy();
                }
            }
        }
        return decisionCacheProxy;
    }

    @Override
    public void beforeJoin() {

        lock = ClusterBridge.getLockFactory().get(DecisionCacheManagerProvider.class);
        lock.lock();
    }

    @Override
    public void approach(ClusterToolKit clusterToolKit) {

        manager = (DecisionCacheManagerProvider) clusterToolKit.getRPCProxyFactory().newBuilder(DecisionCacheManager.getInstance()).setInvokeFilter(new AnnotationInvocationFilter()).build();
    }

    @Override
    public void afterJoin() {

        // Relies on beforeJoin having set lock first; without that call, lock is still null.
        lock.unlock();
    }

    /**
     * Until approach has set manager, callers get the local singleton directly through the same
     * interface.
     */
    public DecisionCacheManagerProvider getDecisionCacheManager() {

        if (manager != null) {
            return manager;
        }
        return DecisionCacheManager.getInstance();
    }

}
