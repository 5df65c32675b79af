/*
 * Carries a list of caches to refresh; the constructor and every later setCacheToRefresh call
 * append to the list rather than replace it, and the getter returns the live list.
 */
package com.fr.decision.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecisionCacheRefreshInfo {

    private List<DecisionLoadingCache> cacheToRefresh = new ArrayList<DecisionLoadingCache>();

    public DecisionCacheRefreshInfo(DecisionLoadingCache... caches) {

        setCacheToRefresh(caches);
    }

    public void setCacheToRefresh(DecisionLoadingCache... caches) {

        cacheToRefresh.addAll(Arrays.asList(caches));
    }

    public List<DecisionLoadingCache> getCacheToRefresh() {
        return cacheToRefresh;
    }
}
