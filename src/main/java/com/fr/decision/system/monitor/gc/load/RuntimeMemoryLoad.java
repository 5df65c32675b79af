/*
 * Singleton that subscribes to minor and major collection events and feeds them to the analyzers.
 * After each major collection it fires LoadEvent.NOTIFICATION carrying the level and the
 * collection time. init must run before events are handled, and stop removes the listeners. get
 * maps the balance score to LOW or HIGH.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.event.GcEvent;
import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;

public class RuntimeMemoryLoad {

    private static final int HIGH_LOAD_SCORE_THRESHOLD = 100;
    private static final int ENDANGER_THRESHOLD = 5;

    private static RuntimeMemoryLoad load = new RuntimeMemoryLoad();

    private Listener<GcEventInfo> minorGcListener = new Listener<GcEventInfo>() {
        @Override
        public void on(Event event, GcEventInfo gcEventInfo) {
            MinorGCAnalyzer.estimate(gcEventInfo);
            FineLoggerFactory.getLogger().debug("load score {} after minorgc",BalancePromoterScoreAnalyzer.get());
        }
    };


    private Listener<GcEventInfo> majorGcListener = new Listener<GcEventInfo>() {

        // Counts consecutive TERRIBLE majors; it lives in this listener instance, so it persists
        // across events.
        private int terribleLoadCount = 0;

        @Override
        public void on(Event event, GcEventInfo gcEventInfo) {
            LoadLevel loadLevel = MajorGCAnalyzer.estimate(gcEventInfo);

            // Same absolute time as OldSpaceMemory.parse computes.
            long gcStartTime = gcEventInfo.getStartTime() + gcEventInfo.getGcInfo().getStartTime();

            if(LoadLevel.TERRIBLE == loadLevel){
                terribleLoadCount++;
                // The fifth consecutive TERRIBLE major is reported as ENDANGER and the count
                // restarts, so the tenth is the next to be reported that way.
                if(terribleLoadCount >= ENDANGER_THRESHOLD){
                    terribleLoadCount = 0;
                    loadLevel = LoadLevel.ENDANGER;
                }
            } else {
                terribleLoadCount = 0;
            }

            LoadLevelWrapper loadLevelWrapper = new LoadLevelWrapper(loadLevel, gcStartTime);
            RuntimeMemoryLoad.fire(loadLevelWrapper);
            FineLoggerFactory.getLogger().debug("load score {} after majorgc",BalancePromoterScoreAnalyzer.get());
        }
    };

    private RuntimeMemoryLoad(){

    }

    public static RuntimeMemoryLoad getInstance() {
        return load;
    }

    private static void fire(LoadLevelWrapper loadLevelWrapper){
        EventDispatcher.fire(LoadEvent.NOTIFICATION,loadLevelWrapper);
    }

    public void init() {
        EventDispatcher.listen(GcEvent.MINOR_GC, minorGcListener);
        EventDispatcher.listen(GcEvent.MAJOR_GC, majorGcListener);
        BalancePromoterScoreAnalyzer.init();
    }

    public void stop(){
        EventDispatcher.stopListen(minorGcListener);
        EventDispatcher.stopListen(majorGcListener);
        BalancePromoterScoreAnalyzer.stop();
    }

    public LoadLevel get(){
        int score = BalancePromoterScoreAnalyzer.get();

        // Scores below 100 are LOW; 100 and above are HIGH.
        if(score < HIGH_LOAD_SCORE_THRESHOLD){
            return LoadLevel.LOW;
        }

        return LoadLevel.HIGH;
    }
}
