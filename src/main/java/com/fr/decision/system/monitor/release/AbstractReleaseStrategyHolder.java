/*
 * Maps each load level to a release strategy in a concurrent map that subclasses fill through
 * addStrategy. The DEFAULT holder ignores the map and answers EMPTY for every level.
 */
package com.fr.decision.system.monitor.release;

import com.fr.decision.system.monitor.gc.load.LoadLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractReleaseStrategyHolder {

    public static AbstractReleaseStrategyHolder DEFAULT = new AbstractReleaseStrategyHolder() {
        @Override
        public ReleaseStrategy getStrategy(LoadLevel level) {
            return ReleaseStrategy.EMPTY;
        }
    };

    protected Map<LoadLevel, ReleaseStrategy> map = new ConcurrentHashMap<LoadLevel, ReleaseStrategy>();

    public ReleaseStrategy getStrategy(LoadLevel level) {
        // Returns null for a level with no registered strategy.
        return map.get(level);
    }

    public void addStrategy(LoadLevel level, ReleaseStrategy strategy) {
        map.put(level, strategy);
    }
}
