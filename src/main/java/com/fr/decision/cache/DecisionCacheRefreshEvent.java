/*
 * Defines a single event constant whose payload lists the caches to refresh.
 */
package com.fr.decision.cache;

import com.fr.event.Event;

public enum DecisionCacheRefreshEvent implements Event<DecisionCacheRefreshInfo> {

    REFRESH
}
