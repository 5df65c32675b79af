/*
 * Keeps a static record of old-generation occupancy after the last major collection and after the
 * two latest minor collections, and turns it into a load score capped at 120. addMajor resets
 * every sample to the major's values and sets the usage ratio. addMinor shifts the latest minor
 * sample into the second slot. getScore adds a usage term to a promotion term, built from how much
 * the old space grew between the two minors and between the last major and the earlier minor, each
 * over its time span. All state is static, so every caller shares one history.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.log.FineLoggerFactory;

import java.util.Date;

public class LoadScoreAnalyzer {

    private static final int MAX_SCORE = 120;
    private static final int OLD_INFLUENCE_FACTOR = 10;
    private static final int INFLUENCE_FACTOR = 100;
    private static final double ENHANCEMENT = 1.5;
    private static final long MAX_INTERVAL = 3;

    private static long latestMajorOld = 0;
    private static long latestOldTimestamp = 0;
    private static long secondLatestMinorOld = 0;
    private static long secondLatestMinorTimestamp = 0;
    private static long latestMinorOld = 0;
    private static long latestMinorTimestamp = 0;
    private static double oldUsage = 0;

    public static int calculate(){
        int score = getScore();
        return score > MAX_SCORE ? MAX_SCORE : score;
    }

    /**
     * The usage term is usage squared times 100, so a half-full old space gives 25. If the old
     * space did not grow between the two latest minors, or they share a timestamp, only that term
     * is returned. Time elapsed since the earlier minor is capped at three times the gap between
     * the two minors; for example, minors at 1000 and 2000 ms cap it at 3000 ms.
     */
    static int getScore(){
        //old space的点
        int oldScore = (int) (oldUsage * oldUsage * INFLUENCE_FACTOR);

        long latestPromotion = latestMinorOld - secondLatestMinorOld;
        if(latestPromotion <=0){
            return oldScore;
        }


        long involvedDuration = getCurrent() - secondLatestMinorTimestamp;
        long latestTimeSpan = MAX_INTERVAL * (latestMinorTimestamp - secondLatestMinorTimestamp);
        if(latestTimeSpan <= 0){
            return oldScore;
        }

        if(involvedDuration > latestTimeSpan){
            involvedDuration = latestTimeSpan;
        }


        //计算上一次的点
        double latestPromotionScore = Math.pow(latestPromotion /( getBase()* 1.0) * 100 ,ENHANCEMENT)
                / involvedDuration * 1000 ;


        //计算上上次的点
        long secondLatestPromotion = secondLatestMinorOld - latestMajorOld;
        // Growth since the last major is taken as a percentage of OG_MAX, raised to 1.5, divided
        // by the milliseconds between that major and the earlier minor, and scaled by 1000. It
        // stays 0 when there was no growth or no time passed.
        double secondLatestPromotionScore = 0;
        if(secondLatestPromotion > 0){
            long secondLatestTimeSpan = secondLatestMinorTimestamp - latestOldTimestamp;
            if(secondLatestTimeSpan > 0){
                secondLatestPromotionScore = Math.pow(secondLatestPromotion /(getBase() * 1.0) * 100 ,ENHANCEMENT)
                        / secondLatestTimeSpan * 1000;
            }
        }

        // The latest-growth score is multiplied by ten times usage squared plus the earlier-growth
        // score, so the earlier term amplifies the latest growth rather than adding to it.
        int promotionScore = (int)(latestPromotionScore * (OLD_INFLUENCE_FACTOR * oldUsage * oldUsage+ secondLatestPromotionScore));

        return oldScore + promotionScore;
    }

    public static void addMinor(OldSpaceMemory memory){

        // A zero latestOldTimestamp means nothing has been recorded yet, so the first minor fills
        // every slot and yields no promotion term.
        if(latestOldTimestamp == 0){
            latestOldTimestamp = memory.getGcTime();
            secondLatestMinorTimestamp = memory.getGcTime();
            latestMinorTimestamp = memory.getGcTime();
            latestMajorOld = memory.getUsed();
            secondLatestMinorOld = memory.getUsed();
            latestMinorOld = memory.getUsed();
            return;
        }

        secondLatestMinorOld = latestMinorOld;
        secondLatestMinorTimestamp = latestMinorTimestamp;

        latestMinorOld = memory.getUsed();
        latestMinorTimestamp = memory.getGcTime();

    }

    static long getBase(){
        return LoadConstant.OG_MAX;
    }

    static long getCurrent(){
        return System.currentTimeMillis();
    }


    /**
     * A major sets both minor slots to its own values, so getScore returns only the usage term
     * until a later minor shows growth.
     */
    public static void addMajor(OldSpaceMemory memory){
        latestMajorOld = memory.getUsed();
        latestOldTimestamp = memory.getGcTime();
        secondLatestMinorOld = memory.getUsed();
        secondLatestMinorTimestamp = memory.getGcTime();
        latestMinorTimestamp = memory.getGcTime();
        latestMinorOld = memory.getUsed();
        double oldUsage = memory.getUsed() / ((double)getBase());
        LoadScoreAnalyzer.oldUsage = oldUsage;
        FineLoggerFactory.getLogger().debug("oldUsage is {},time is {}", oldUsage, new Date(memory.getGcTime()));
    }
}
