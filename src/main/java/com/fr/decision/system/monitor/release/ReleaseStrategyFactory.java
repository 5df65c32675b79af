/*
 * Static access point to the active strategy holder. chooseStrategy delegates to whichever holder
 * was last registered, and resetStrategy restores DEFAULT, which yields EMPTY for every level.
 */
package com.fr.decision.system.monitor.release;

import com.fr.decision.system.monitor.gc.load.LoadLevel;

public class ReleaseStrategyFactory {

    private static AbstractReleaseStrategyHolder instance = AbstractReleaseStrategyHolder.DEFAULT;

    private ReleaseStrategyFactory() {
    }

    public static ReleaseStrategy chooseStrategy(LoadLevel level) {
        return instance.getStrategy(level);
    }

    public static void registerStrategy(AbstractReleaseStrategyHolder holder) {
        ReleaseStrategyFactory.instance = holder;
    }

    public static void resetStrategy() {
        ReleaseStrategyFactory.instance = AbstractReleaseStrategyHolder.DEFAULT;
    }

}
