package com.fr.decision.fun;

import com.fr.decision.fun.impl.RecommendType;
import com.fr.decision.fun.impl.Recommendation;
import com.fr.stable.fun.mark.Immutable;

/**
 * 智能事件分析
 */
public interface RecommendationProcessor extends Immutable {

    int CURRENT_LEVEL = 1;

    /**
     * 触发一次分析
     */
    void trigger(RecommendType type);

    /**
     * @return 分析的建议
     */
    Recommendation analyse(RecommendType type);
}
