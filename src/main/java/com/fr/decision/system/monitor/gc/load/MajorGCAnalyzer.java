/*
 * Classifies each major collection by old-space occupancy after it, once the sample has been fed
 * to both score analyzers and the minor-rate baseline. The occupancy is published as the release
 * score, and the chosen level is kept for getOldGenLoad.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.LoadScoreEvent;
import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;

public class MajorGCAnalyzer{

    private static LoadLevel loadLevel = LoadLevel.LOW;

    private static int releaseScore = 0;

    static LoadLevel estimate(GcEventInfo gcEventInfo) {
        OldSpaceMemory memory = OldSpaceMemory.parse(gcEventInfo);

        LoadScoreAnalyzer.addMajor(memory);
        BalancePromoterScoreAnalyzer.addMajor(memory);

        long oldAfterGC = memory.getAfterGC();
        MinorGCAnalyzer.acceptMajor(oldAfterGC, memory.getGcTime());

        long total = OldSpaceMemory.getTotal();
        double oldMemory = oldAfterGC * 1.0;
        double loadScoreUsage = oldMemory / total;

        // Occupancy truncated to a whole percent; for example, 0.876 becomes 87.
        releaseScore = (int)(loadScoreUsage * 100);
        EventDispatcher.fire(LoadScoreEvent.RELEASE_UPDATE,releaseScore);

        FineLoggerFactory.getLogger().debug("utilization {}, oldMemory {},total {}", loadScoreUsage, oldMemory, total);

        // Thresholds are checked from highest down, and the extreme level also forces the
        // promotion tracker to HIGH. Between the high and terrible thresholds, the returned level
        // depends on the minor-collection promotion rate, but the stored level is HIGH either way.
        if (loadScoreUsage >= LoadConfig.getInstance().getMajorExtremeTerribleThreshold()) {
            MinorGCAnalyzer.getQuantization().endanger();
            loadLevel = LoadLevel.TERRIBLE;
            return LoadLevel.TERRIBLE;
        } else if (loadScoreUsage >= LoadConfig.getInstance().getMajorTerribleThreshold()) {
            loadLevel = LoadLevel.HIGH;
            return LoadLevel.HIGH;
        } else if (loadScoreUsage >= LoadConfig.getInstance().getMajorHighThreshold()) {
            loadLevel = LoadLevel.HIGH;
            LoadLevel minorGCLoad = MinorGCAnalyzer.calculate();
            if (minorGCLoad == LoadLevel.HIGH || minorGCLoad == LoadLevel.TERRIBLE) {
                return LoadLevel.HIGH;
            } else {
                return LoadLevel.LOW;
            }

        } else {
            loadLevel = LoadLevel.LOW;
            return LoadLevel.LOW;
        }
    }


    static LoadLevel getOldGenLoad(){
        return loadLevel;
    }

    static int getReleaseScore(){
        return releaseScore;
    }
}
