/*
 * Frees memory in response to load notifications once listening is switched on. Each
 * LoadEvent.NOTIFICATION hands the listener a load level. The listener runs the strategy chosen
 * for that level and then clears the image cache, but only if the level rose or the configured
 * interval has passed. The last level and the last release time are kept in static fields shared
 * across events.
 */
package com.fr.decision.system.monitor.release;

import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.system.monitor.gc.load.LoadEvent;
import com.fr.decision.system.monitor.gc.load.LoadLevel;
import com.fr.decision.system.monitor.gc.load.LoadLevelWrapper;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;

public class IntellijRelease {

    private static IntellijRelease instance = new IntellijRelease();
    private static LoadLevel lastLoadLevel = LoadLevel.NONE;
    private static long lastReleaseTime = 0L;

    public static IntellijRelease getInstance() {
        return instance;
    }

    public void refreshListenGc(boolean listen) {
        if (listen) {
            EventDispatcher.listen(LoadEvent.NOTIFICATION, listener);
        } else {
            EventDispatcher.stopListen(listener);
        }
    }

    private Listener<LoadLevelWrapper> listener = new Listener<LoadLevelWrapper>() {
        @Override
        public void on(Event event, LoadLevelWrapper param) {
            
            // The configured interval is in seconds and is scaled to milliseconds. With a
            // 30-second interval, a same-level event 20 s after the last release is skipped, while
            // one 31 s after, or any higher level, triggers a release.
            if (param.getLoadLevel().isHigherThan(lastLoadLevel) || System.currentTimeMillis() - lastReleaseTime > IntelliReleaseConfig.getInstance().getReleaseSessionInteval() * 1000) {
                ReleaseStrategyFactory.chooseStrategy(param.getLoadLevel()).release(param.getGcStartTime());
                CacheReleaseManager.getInstance().releaseCache();
                lastReleaseTime = System.currentTimeMillis();
            }
            // The level is updated on every event, even when nothing is released.
            lastLoadLevel = param.getLoadLevel();
        }
    };

    public void startIntellijRelease() {
        refreshListenGc(IntelliReleaseConfig.getInstance().isMemoryAlarmOpen());
    }

    public void stopIntellijRelease() {
        EventDispatcher.stopListen(listener);
    }

}
