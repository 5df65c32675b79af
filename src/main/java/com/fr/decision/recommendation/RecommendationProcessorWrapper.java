/*
 * Singleton processor that forwards trigger and analyse to the processor registered as
 * RecommendationProcessor in ExtraDecisionClassManager. When none is registered, trigger does
 * nothing and analyse returns an empty Recommendation.
 */
package com.fr.decision.recommendation;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.RecommendationProcessor;
import com.fr.decision.fun.impl.AbstractRecommendationProcessor;
import com.fr.decision.fun.impl.RecommendType;
import com.fr.decision.fun.impl.Recommendation;

/**
 * 远程智能事件分析代理
 */

public class RecommendationProcessorWrapper extends AbstractRecommendationProcessor{

    private static final RecommendationProcessorWrapper INSTANCE = new RecommendationProcessorWrapper();

    public static RecommendationProcessor getInstance(){
        return INSTANCE;
    }

    @Override
    public void trigger(RecommendType type) {
        // Looked up on each call rather than cached, so a processor registered after this
        // singleton was created is used at once.
        RecommendationProcessor processor = ExtraDecisionClassManager.getInstance()
                .getSingle("RecommendationProcessor");
        if (processor != null){
            processor.trigger(type);
        }
    }

    @Override
    public Recommendation analyse(RecommendType type) {
        RecommendationProcessor processor = ExtraDecisionClassManager.getInstance()
                .getSingle("RecommendationProcessor");
        if (processor != null){
            return processor.analyse(type);
        }
        // No registered processor: a new default Recommendation is returned rather than null.
        return new Recommendation();
    }
}
