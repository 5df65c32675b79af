/*
 * Keeps the shared GEOJSON helper RPC proxy and ties its lifetime to cluster membership: approach
 * builds it from the GEOJSONHelper singleton, and onLeft drops it. Before approach and after
 * onLeft, getGEOJSONHelperProxy returns null.
 */
package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;
import com.fr.stable.Filter;

public class GEOJSONTicket implements ClusterTicket {
    private static volatile GEOJSONTicket instance = new GEOJSONTicket();
    /**
     * Volatile so a proxy set or cleared by the cluster callbacks is seen by other threads that
     * read it without locking.
     */
    private static volatile GEOJSONHelperProvider proxy = null;


    public static GEOJSONTicket getInstance() {
        return instance;
    }

    public static GEOJSONHelperProvider getGEOJSONHelperProxy() {
        return proxy;
    }


    @Override
    public void beforeJoin() {

    }

    @Override
    public void approach(ClusterToolKit toolKit) {
        // The invocation filter inspects method annotations, such as @BroadCast on the provider's
        // cache methods.
        proxy = toolKit.getRPCProxyFactory().newBuilder(GEOJSONHelper.getInstance()).setInvokeFilter(new AnnotationInvocationFilter()).build();
    }

    @Override
    public void catchUpWith(ClusterNode node) {

    }

    @Override
    public void afterJoin() {

    }

    @Override
    public void onLeft() {
        proxy = null;
    }
}
