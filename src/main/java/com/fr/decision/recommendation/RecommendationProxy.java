/*
 * Cluster ticket that hands callers a recommendation processor. Joining runs beforeJoin, approach,
 * then afterJoin, so a cluster-wide lock keyed on this class is held while approach wraps
 * RecommendationProcessorWrapper in an RPC proxy with an annotation-based invocation filter.
 * getProcessor returns that proxy once it has been built, and otherwise the local wrapper.
 */
package com.fr.decision.recommendation;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;
import com.fr.decision.fun.RecommendationProcessor;

public class RecommendationProxy extends ClusterTicketAdaptor{

    private ClusterLock lock;

    private RecommendationProcessor manager = null;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RecommendationProxy recommendationTicket = null;

    public static RecommendationProxy getInstance(){
        if (recommendationTicket == null){
            synchronized (RecommendationProxy.class){
                if (recommendationTicket == null){
                    recommendationTicket = new RecommendationProxy();
                }
            }
        }
        return recommendationTicket;
    }


    @Override
    public void beforeJoin() {
        lock = ClusterBridge.getLockFactory().get(RecommendationProxy.class);
        lock.lock();
    }

    @Override
    public void approach(ClusterToolKit entry) {
        manager = entry.getRPCProxyFactory()
                .newBuilder(RecommendationProcessorWrapper.getInstance())
                .setInvokeFilter(new AnnotationInvocationFilter())
                .build();

    }

    @Override
    public void afterJoin() {
        // lock is only assigned in beforeJoin, so calling this without beforeJoin first throws
        // NullPointerException.
        lock.unlock();
    }

    public RecommendationProcessor getProcessor(){

        if (manager != null){
            return manager;
        }

        return RecommendationProcessorWrapper.getInstance();
    }

}
