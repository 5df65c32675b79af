/*
 * Defines the contract for the cache registry; only the two refresh methods carry BroadCast, while
 * lookup and registration do not.
 */
package com.fr.decision.cache;

import com.fr.cluster.rpc.proxy.filter.BroadCast;

public interface DecisionCacheManagerProvider {

    @BroadCast
    void refreshAll();

    @BroadCast
    void refresh(String key);

    DecisionLoadingCache getCache(String key) throws Exception;

    void registerCache(DecisionLoadingCache cache);
}
