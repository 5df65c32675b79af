/*
 * Default load score, computed from old-generation usage after each collection relative to
 * getBase. A minor collection scores the squared usage fraction plus promotion amount times
 * promotion rate, each capped. A score already at HIGH_LOAD is held there while each minor
 * collection promotes at least 4% of the base. A major collection sets 120 above 95% usage, 0
 * below 60%, and otherwise keeps the previous score. Each accepted reading fires BALANCE_UPDATE
 * and keeps the score valid for 20 seconds, after which calculate returns 0.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.fun.impl.AbstractLoadScoreProcessor;
import com.fr.decision.fun.impl.MemoryPromotion;
import com.fr.decision.system.monitor.LoadScoreEvent;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;

import java.util.Date;

public class DefaultLoadScore extends AbstractLoadScoreProcessor {

    //过期时间20s
    private static final long EXPIRATION = 20 * 1000;

    private static final int OLD_GEN_INFLUENCE_FACTOR = 100;

    private static final double OLD_GEN_MAX_SCORE = 0.75;

    private static final double PROMOTION_MAX_SCORE = 0.0045;

    private static final double ENDANGER = 0.95;

    private static final double MILD = 0.6;

    private static final int YOUNG_GEN__INFLUENCE_FACTOR = 10000;

    private static final int ENDANGER_LOAD = 120;

    private static final int HIGH_LOAD = 100;

    /**
     * 4% of the base: the promotion per minor collection that holds a high score at HIGH_LOAD.
     */
    private long maxPromotionHighLoad = (long) (getBase() * 0.04);

    private long latestOld;
    private long latestTimestamp = System.currentTimeMillis();

    private volatile int loadScore = 0;
    private long expirationTimeStamp = 0L;


    @Override
    public int calculate() {
        // An expired score reads as 0, and this also feeds the HIGH_LOAD check in acceptMinor.
        if (System.currentTimeMillis() > expirationTimeStamp) {
            return 0;
        }
        return loadScore;
    }


    @Override
    public void acceptMinor(MemoryPromotion memory) {
        long diff = memory.getUsed() - latestOld;

        long timeSpan = memory.getGcTime() - latestTimestamp;

        latestOld = memory.getUsed();
        latestTimestamp = memory.getGcTime();

        // A reading older than the previous one moves the baseline but does not rescore, refresh
        // the expiry or fire an event.
        if (timeSpan < 0L) {
            FineLoggerFactory.getLogger().debug("oldUsage is {},loadScore is {},time is {}", latestOld / (double) getBase(), loadScore, new Date(memory.getGcTime()));
            return;
        }

        // Example with base B: used 0.5B, 0.02B promoted over 1000 ms gives min(0.25, 0.75)*100 =
        // 25 plus min(0.02*0.02, 0.0045)*10000 = 4, so the score is 29. The caps limit the formula
        // to 75 + 45 = 120.
        if (calculate() >= HIGH_LOAD && diff >= maxPromotionHighLoad) {
            loadScore = HIGH_LOAD;
        } else {
            //升级量
            double promotionBytes = Math.max(diff, 0L) / (double) getBase();
            //提升率
            double promotion = promotionBytes / timeSpan * 1000;
            //老年代使用量 每次minorgc后统计
            double oldUsage = memory.getUsed() / (double) getBase();
            //分值由升级量和老年带使用量决定
            loadScore = (int) (Math.min(oldUsage * oldUsage, OLD_GEN_MAX_SCORE) * OLD_GEN_INFLUENCE_FACTOR + Math.min(promotion * promotionBytes, PROMOTION_MAX_SCORE) * YOUNG_GEN__INFLUENCE_FACTOR);
            FineLoggerFactory.getLogger().debug("oldUsage is {},promotion is {},promotionBytes is {},loadScore is {},time is {}", oldUsage, promotion, promotionBytes, loadScore, new Date(memory.getGcTime()));
        }


        expirationTimeStamp = System.currentTimeMillis() + EXPIRATION;

        EventDispatcher.fire(LoadScoreEvent.BALANCE_UPDATE, loadScore);
    }

    protected long getBase() {
        return LoadConstant.OG_MAX;
    }

    @Override
    public void acceptMajor(MemoryPromotion memory) {
        // Resetting the baseline here makes the next minor reading measure promotion since this
        // major collection.
        latestOld = memory.getUsed();
        latestTimestamp = memory.getGcTime();
        double oldUsage = memory.getUsed() / (double) getBase();
        //满载
        if (oldUsage > ENDANGER) {
            loadScore = ENDANGER_LOAD;
        }
        // Usage from 0.6 to 0.95 inclusive leaves the earlier score as it was.
        if (oldUsage < MILD) {
            loadScore = 0;
        }

        expirationTimeStamp = System.currentTimeMillis() + EXPIRATION;

        EventDispatcher.fire(LoadScoreEvent.BALANCE_UPDATE, loadScore);

    }
}
