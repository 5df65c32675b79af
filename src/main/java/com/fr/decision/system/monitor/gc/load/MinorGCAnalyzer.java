/*
 * Tracks old-space occupancy after each minor collection and turns its growth per second into a
 * promotion rate held by one shared PromotionQuantization. A major collection resets the baseline
 * through acceptMajor. calculate reports that rate's level only when occupancy is above 60% of
 * OG_MAX.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.log.FineLoggerFactory;

import java.util.Date;

public class MinorGCAnalyzer{


    private static long lastSampleValue = 0;
    private static long lastSampleTime = 0;

    private static final double PROMOTION_THRESHOLD = 0.6;

    private static double usage;

    private static PromotionQuantization quantization = new PromotionQuantization();

    public static void estimate(GcEventInfo gcEventInfo) {
        OldSpaceMemory old = OldSpaceMemory.parse(gcEventInfo);
        LoadScoreAnalyzer.addMinor(old);
        BalancePromoterScoreAnalyzer.addMinor(old);
        long used = old.getUsed();
        usage = used * 1.0 / LoadConstant.OG_MAX;

        FineLoggerFactory.getLogger().debug("old usage is {}",usage);


        // A zero baseline means there is no earlier sample, so the first minor only sets the
        // baseline.
        if(lastSampleValue != 0){

            long diff = used - lastSampleValue;

            // Only growth counts; when occupancy shrinks, the previous rate stays in place.
            if(diff > 0){

                long span = old.getGcTime() - lastSampleTime;

                //这里promotion是本次统计的单位时间的晋升率
                double promotion = diff * 1000.0 / span / (LoadConstant.OG_MAX);

                // The rate is the fraction of OG_MAX promoted per second. For example, 100 MB of
                // growth over 500 ms with a 1000 MB old space gives 0.2, which is above the 0.16
                // HIGH threshold.
                quantization.update(promotion);

                FineLoggerFactory.getLogger().debug("promotion is  {},time {}", promotion, new Date(old.getGcTime()));
                FineLoggerFactory.getLogger().debug("diff is  {},timespan {},OG MAX {}", diff / 1024 / 1024, span, LoadConstant.OG_MAX / 1024 / 1024);
            }
        }

        lastSampleTime = old.getGcTime();
        lastSampleValue = used;
    }

    public static void acceptMajor(long oldGenAfterMajor,long gcTime){
        lastSampleTime = gcTime;
        lastSampleValue = oldGenAfterMajor;
        usage = oldGenAfterMajor * 1.0 / LoadConstant.OG_MAX;
    }

    public static LoadLevel calculate() {
        if(usage > PROMOTION_THRESHOLD){
            return quantization.getLoadLevel();
        }
        return LoadLevel.LOW;
    }

    public static PromotionQuantization getQuantization() {
        return quantization;
    }
}
